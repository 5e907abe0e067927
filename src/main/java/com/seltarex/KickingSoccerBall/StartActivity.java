/*
 * A launch screen that counts app starts, sets up a rating prompt and shows interstitial ads
 * around its navigation actions. onCreate stores the new launch count, configures AppRate, creates
 * the interstitial, makes a first openAd call, then builds ma with adCallbackListener and calls
 * its overlay methods. The start, store-search and share handlers, and both answers of the
 * back-key dialog, perform their action and then call openAd. openAd shows an ad if one is loaded
 * and otherwise starts a load, so a load begun by one call can serve a later call; it relies on
 * onCreate having set interstitial first.
 */
package com.seltarex.KickingSoccerBall;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.seltarex.KickingSoccerBall.apprate.AppRate;
import com.xkuysbfbf.yvrrohdrs164072.AdListener;
import com.xkuysbfbf.yvrrohdrs164072.MA;

public class StartActivity extends Activity {

	private MA ma;

	private SharedPreferences sharedPreferences;
	private int launchCount;
	private InterstitialAd interstitial;
	public final int CONFIRM_DIALOG_ID = 0;
	MainActivity mainActivity;

	@SuppressLint("CommitPrefEdits")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);

		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		// Adds one to the stored count, so the first run reads the default 0 and stores 1.
		launchCount = sharedPreferences.getInt("launch_count", 0) + 1;
		Log.i("Mosquito", Integer.toString(launchCount));
		sharedPreferences.edit().putInt("launch_count", launchCount).commit();

		// The prompt is configured with 0 days, 10 launches, and true for the crash case.
		new AppRate(this).setMinDaysUntilPrompt(0L).setMinLaunchesUntilPrompt(10L)
				.setShowIfAppHasCrashed(true).init();

		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/NNNNNNNNNN");

		// A freshly created interstitial is not loaded yet, so this first call only starts a load.
		openAd();
		// ma is assigned only here, so it is built once per activity instance; adCallbackListener
		// is a field initializer and is already set when it is passed.
		if (ma == null) {
			ma = new MA(this, adCallbackListener, true);
		}
		ma.callOverlayAd();
		// Any failure from showCachedAd is printed and swallowed so that onCreate still completes.
		try {

			ma.showCachedAd(this, AdListener.AdType.overlay);
		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	public void onAdCached(AdListener.AdType adType) {
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_start, menu);
		return true;
	}

	public void doStart(View v) {
		Intent i = new Intent(this, MainActivity.class);
		startActivity(i);
		openAd();
	}

	public void moreApp(View v) {
		String myUrl = "market://search?q=pub:\"Sample Studio\"";
		Intent i = new Intent(android.content.Intent.ACTION_VIEW, Uri
				.parse(myUrl));
		startActivity(i);
		openAd();
	}

	public void shareApp(View v) {
		Intent share = new Intent(android.content.Intent.ACTION_SEND);
		share.setType("text/plain");
		String shareLink = "Let's try Soccer Ball Kicker at: https://play.google.com/store/apps/details?id=com.example.sampleapp !";
		share.putExtra(android.content.Intent.EXTRA_TEXT, shareLink);
		startActivity(Intent.createChooser(share, "Soccer Ball Kicker"));
		openAd();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		// Only the back key's down event is handled here; returning true consumes it, and every
		// other event goes to the default dispatch.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:

				AlertDialog.Builder builder = new AlertDialog.Builder(this);

				// Because the dialog is not cancelable, it can only be closed with Yes or No.
				builder.setTitle("Confirm")
						.setIcon(R.drawable.icon)
						.setMessage("Do you want to leave?").setCancelable(false)
						.setPositiveButton("Yes",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int id) {
										// Both answers call openAd, so leaving and staying are
										// treated the same for ads.
										StartActivity.this.finish();
										openAd();
									}
								})
						.setNegativeButton("No",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.cancel();
										openAd();
									}
								});
				// getButton returns the buttons only once the dialog has been shown, so show must
				// come before the backgrounds are set.
				AlertDialog alert = builder.create();
				alert.show();

				// The yes/no art backs the buttons' labels.
				Button posi = alert.getButton(DialogInterface.BUTTON_POSITIVE);
				if (posi != null) {
					posi.setBackgroundResource(R.drawable.yes);
				}
				Button nega = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
				if (nega != null) {
					nega.setBackgroundResource(R.drawable.no);
				}
				return true;

			default:
				break;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Every callback has an empty body, so ad events from ma are ignored.
	 */
	AdListener adCallbackListener = new AdListener() {

		@Override
		public void onAdError(String message) {
		}

		@Override
		public void onSmartWallAdClosed() {
		}

		@Override
		public void onSmartWallAdShowing() {
		}

		@Override
		public void noAdAvailableListener() {
		}

		@Override
		public void onSDKIntegrationError(String message) {
		}

		@Override
		public void onAdCached(AdListener.AdType adType) {
		}
	};

	public void openAd() {

		// The interstitial calls are posted to the UI thread; when openAd is already on the UI
		// thread, the runnable runs immediately.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Loading is asynchronous: show an ad that an earlier call loaded, else begin
				// loading one for the next call.
				if (interstitial.isLoaded()) {
					interstitial.show();
				} else {
					// Create ad request.
					AdRequest adRequest = new AdRequest.Builder().build();

					// Begin loading your interstitial.
					interstitial.loadAd(adRequest);
				}
			}
		});

	}

}
