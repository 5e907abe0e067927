/*
 * Counts launches and the time since the first one in its own preferences file, and from init()
 * shows a three-button rate dialog once both configured minimums are met, unless the user declined
 * before or, when asked, a crash was recorded. The chained setters must run before init(), which
 * reads them. Left at zero, both minimums pass on the very first launch. init() also installs a
 * CrashRecorder as the default uncaught-exception handler, whose crash flag later init() calls
 * read, and onClick stores the user's answer in the same file.
 */
package com.seltarex.KickingSoccerBall.apprate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Asks the user to rate the app once it has been launched often enough and for long enough.
 */
public class AppRate implements DialogInterface.OnClickListener {

	private static final String PREFS_NAME = "apprate_prefs";
	private static final String KEY_LAUNCH_COUNT = "launch_count";
	private static final String KEY_FIRST_LAUNCH = "date_firstlaunch";
	private static final String KEY_DONT_SHOW_AGAIN = "dont_show_again";
	private static final String KEY_APP_CRASHED = "app_crashed";
	private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

	private final Activity hostActivity;
	private final SharedPreferences preferences;
	private long minLaunchesUntilPrompt;
	private long minDaysUntilPrompt;
	/**
	 * Defaults to true, so a recorded crash holds the prompt back only after
	 * setShowIfAppHasCrashed(false).
	 */
	private boolean showIfHasCrashed = true;

	public AppRate(Activity hostActivity) {
		this.hostActivity = hostActivity;
		preferences = hostActivity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public AppRate setMinLaunchesUntilPrompt(long minLaunchesUntilPrompt) {
		this.minLaunchesUntilPrompt = minLaunchesUntilPrompt;
		return this;
	}

	public AppRate setMinDaysUntilPrompt(long minDaysUntilPrompt) {
		this.minDaysUntilPrompt = minDaysUntilPrompt;
		return this;
	}

	public AppRate setShowIfAppHasCrashed(boolean showIfHasCrashed) {
		this.showIfHasCrashed = showIfHasCrashed;
		return this;
	}

	/**
	 * Counts this launch and shows the rate dialog when its conditions are met.
	 */
	public void init() {
		// Unwraps a CrashRecorder left by an earlier init() so that repeated calls replace it
		// instead of nesting, and each crash is recorded and handed on once.
		Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		if (previous instanceof CrashRecorder) {
			previous = ((CrashRecorder) previous).previous;
		}
		Thread.setDefaultUncaughtExceptionHandler(new CrashRecorder(preferences, previous));

		long now = System.currentTimeMillis();
		long launchCount = preferences.getLong(KEY_LAUNCH_COUNT, 0) + 1;
		// The first call stores now, and later calls keep that first time.
		long firstLaunch = preferences.getLong(KEY_FIRST_LAUNCH, now);
		preferences.edit().putLong(KEY_LAUNCH_COUNT, launchCount)
				.putLong(KEY_FIRST_LAUNCH, firstLaunch).commit();

		// Runs after counting, so a declined or held-back launch is still counted.
		if (preferences.getBoolean(KEY_DONT_SHOW_AGAIN, false)
				|| (!showIfHasCrashed && preferences.getBoolean(KEY_APP_CRASHED, false))) {
			return;
		}
		// For example, with a minimum of 2 days, a launch 1 day after the first gives 86,400,000 <
		// 172,800,000 and no dialog.
		if (launchCount >= minLaunchesUntilPrompt
				&& now - firstLaunch >= minDaysUntilPrompt * DAY_MILLIS) {
			new AlertDialog.Builder(hostActivity).setTitle("Rate this app")
					.setMessage("If you enjoy this app, please take a moment to rate it.")
					.setPositiveButton("Rate", this).setNeutralButton("Later", this)
					.setNegativeButton("No thanks", this).show();
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		SharedPreferences.Editor editor = preferences.edit();
		if (which == DialogInterface.BUTTON_NEUTRAL) {
			// Later clears both counters, so counting restarts at launch 1 with a new first time,
			// while Rate and No thanks stop prompting for good.
			editor.remove(KEY_LAUNCH_COUNT).remove(KEY_FIRST_LAUNCH);
		} else {
			editor.putBoolean(KEY_DONT_SHOW_AGAIN, true);
		}
		editor.commit();
		if (which == DialogInterface.BUTTON_POSITIVE) {
			hostActivity.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://details?id=" + hostActivity.getPackageName())));
		}
	}

	/**
	 * Records an uncaught exception, then hands it on to the handler that was there before.
	 */
	private static class CrashRecorder implements Thread.UncaughtExceptionHandler {

		private final SharedPreferences preferences;
		private final Thread.UncaughtExceptionHandler previous;

		CrashRecorder(SharedPreferences preferences, Thread.UncaughtExceptionHandler previous) {
			this.preferences = preferences;
			this.previous = previous;
		}

		@Override
		public void uncaughtException(Thread thread, Throwable throwable) {
			// Committed synchronously, before the previous handler runs.
			preferences.edit().putBoolean(KEY_APP_CRASHED, true).commit();
			if (previous != null) {
				previous.uncaughtException(thread, throwable);
			}
		}
	}
}
