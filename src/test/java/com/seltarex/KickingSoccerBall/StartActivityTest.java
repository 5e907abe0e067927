/*
 * Robolectric tests of StartActivity, each starting it through the package's launcher intent. They
 * check the button labels, what each button starts, the rate prompt, the back-key confirmation and
 * the options menu. launch() is the shared entry point. click() presses a view and returns the
 * next intent the activity started, or null if it started none. Launch counts kept in the default
 * shared preferences carry over between launch() calls within one test, and the counting and
 * tenth-launch tests depend on that.
 */
package com.seltarex.KickingSoccerBall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/** Launches the start screen the way Android does, through the manifest's launcher intent. */
	private StartActivity launch() {
		Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// Fails if the manifest's launcher entry points anywhere other than StartActivity.
		assertEquals(StartActivity.class.getName(), launcher.getComponent().getClassName());
		// setup() takes the activity through create, start, resume and visible, so everything its
		// onCreate does, such as counting the launch, has already run.
		return Robolectric.buildActivity(StartActivity.class, launcher).setup().get();
	}

	private String text(StartActivity activity, int id) {
		return ((Button) activity.findViewById(id)).getText().toString();
	}

	private Intent click(StartActivity activity, int id) {
		activity.findViewById(id).performClick();
		// Takes the started intent off the shadow's queue, so each call sees only what this click
		// started.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void launchShowsButtonsAndCountsLaunches() {
		StartActivity activity = launch();
		assertEquals("Play", text(activity, R.id.button1));
		assertEquals("More apps", text(activity, R.id.button2));
		assertEquals("Share", text(activity, R.id.button3));
		// StartActivity keeps this count in the default preferences, not in AppRate's own file,
		// and a second launch must raise it to 2.
		assertEquals(1, PreferenceManager.getDefaultSharedPreferences(activity).getInt("launch_count", 0));
		launch();
		assertEquals(2, PreferenceManager.getDefaultSharedPreferences(activity).getInt("launch_count", 0));
	}

	@Test
	public void ratePromptComesAtTenthLaunch() {
		// Nine launches bring no dialog and the tenth brings the rate prompt, all without the test
		// clock moving.
		for (int i = 0; i < 9; i++) {
			launch();
		}
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		launch();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(prompt.isShowing());
		assertEquals("Rate this app", shadowOf(prompt).getTitle().toString());
	}

	@Test
	public void playOpensGameScreen() {
		Intent started = click(launch(), R.id.button1);
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
		// Resolving the intent proves MainActivity is declared in the manifest, and building it
		// checks that it does not finish at once.
		assertNotNull(context.getPackageManager().resolveActivity(started, 0));
		assertFalse(Robolectric.buildActivity(MainActivity.class, started).setup().get().isFinishing());
	}

	@Test
	public void moreAppsSearchesStoreForPublisher() {
		Intent started = click(launch(), R.id.button2);
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		// The publisher name is quoted inside the store search query.
		assertEquals("market://search?q=pub:\"Sample Studio\"", started.getDataString());
	}

	@Test
	public void shareOffersLinkThroughChooser() {
		Intent chooser = click(launch(), R.id.button3);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Soccer Ball Kicker", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
		// The chooser wraps the actual send intent, which carries the store link as plain text.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)
				.contains("https://play.google.com/store/apps/details?id=com.example.sampleapp"));
	}

	@Test
	public void backAsksBeforeLeaving() {
		StartActivity activity = launch();
		// A key other than back must not open the confirmation dialog.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// Back is consumed and opens a Confirm dialog that cannot be cancelled, so only its
		// buttons close it.
		assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Confirm", shadowOf(dialog).getTitle().toString());
		assertFalse(shadowOf(dialog).isCancelable());
		Button no = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("No", no.getText().toString());
		no.performClick();
		// Idling the main looper lets the dismissal caused by the click run before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());

		// A second back press shows a new dialog, whose Yes button must finish the activity.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Button yes = ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Yes", yes.getText().toString());
		yes.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void optionsMenuHoldsSettings() {
		RoboMenu menu = new RoboMenu(context);
		// Called directly on a fresh RoboMenu, where true means the menu is to be displayed.
		assertTrue(launch().onCreateOptionsMenu(menu));
		assertEquals("Settings", menu.findItem(R.id.menu_settings).getTitle().toString());
	}
}
