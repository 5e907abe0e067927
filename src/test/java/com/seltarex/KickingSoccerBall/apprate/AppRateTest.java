/*
 * Robolectric tests of AppRate with a real MainActivity as host. Each test builds an AppRate with
 * its thresholds, calls init() through prompt() and checks whether a rate dialog is showing and
 * what its buttons do. Every prompt() call counts as one launch, since init() raises the stored
 * count each time.
 */
package com.seltarex.KickingSoccerBall.apprate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.seltarex.KickingSoccerBall.MainActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
// Instrumented, so that AppRate's clock is the one the tests move.
@Config(instrumentedPackages = "com.seltarex.KickingSoccerBall.apprate")
public class AppRateTest {

	private final Activity host = Robolectric.buildActivity(MainActivity.class).setup().get();

	/** Runs init() and returns the rate dialog it shows, or null when it shows none. */
	private AlertDialog prompt(AppRate appRate) {
		appRate.init();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Only a dialog that is still showing counts, because the latest dialog stays reachable
		// after it has been dismissed.
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	private void click(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		// Idles the main looper so that the button's listener and the dismissal have run.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void rateOpensStorePageAndStopsPrompting() {
		// With one launch required and zero days, the first init() prompts.
		AppRate appRate = new AppRate(host).setMinLaunchesUntilPrompt(1);
		click(prompt(appRate), AlertDialog.BUTTON_POSITIVE);
		Intent started = shadowOf(host).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals("market://details?id=com.seltarex.KickingSoccerBall", started.getDataString());
		// After Rate, the stored never-again flag suppresses the prompt at the next launch.
		assertNull(prompt(appRate));
	}

	@Test
	public void noThanksStopsPrompting() {
		AppRate appRate = new AppRate(host).setMinLaunchesUntilPrompt(1);
		click(prompt(appRate), AlertDialog.BUTTON_NEGATIVE);
		assertNull(shadowOf(host).getNextStartedActivity());
		assertNull(prompt(appRate));
	}

	@Test
	public void laterStartsCountAfresh() {
		// Launch 1 is below the minimum of 2 and launch 2 prompts. Later resets the count, so the
		// next launch counts as 1 again and stays silent, and the one after prompts.
		AppRate appRate = new AppRate(host).setMinLaunchesUntilPrompt(2);
		assertNull(prompt(appRate));
		click(prompt(appRate), AlertDialog.BUTTON_NEUTRAL);
		assertNull(prompt(appRate));
		assertNotNull(prompt(appRate));
	}

	@Test
	public void minimumOfDaysHoldsPromptBack() {
		// After one day the gap is still under two days. After the second day it equals 2 ×
		// DAY_MILLIS, which passes the >= check.
		AppRate appRate = new AppRate(host).setMinLaunchesUntilPrompt(1).setMinDaysUntilPrompt(2);
		assertNull(prompt(appRate));
		ShadowSystemClock.advanceBy(Duration.ofDays(1));
		assertNull(prompt(appRate));
		ShadowSystemClock.advanceBy(Duration.ofDays(1));
		assertNotNull(prompt(appRate));
	}

	@Test
	public void recordedCrashHoldsPromptBackOnlyWhereAsked() {
		Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
		Throwable[] handedOn = new Throwable[1];
		// A recording handler acts as the previous handler, so the test can see that CrashRecorder
		// hands the exception on.
		Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> handedOn[0] = throwable);
		AppRate holding = new AppRate(host).setMinLaunchesUntilPrompt(1).setShowIfAppHasCrashed(false);
		// The first launch prompts because no crash is recorded yet. The dialog is dismissed so
		// that later prompt() calls judge only new dialogs.
		prompt(holding).dismiss();

		RuntimeException crash = new RuntimeException("crash");
		// Calls the handler that init() installed, which records the crash and then passes it on.
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
		assertSame(crash, handedOn[0]);
		// The crash flag holds back only the instance set not to show after crashes. A default
		// instance reading the same preferences still prompts.
		assertNull(prompt(holding));
		assertNotNull(prompt(new AppRate(host).setMinLaunchesUntilPrompt(1)));
		Thread.setDefaultUncaughtExceptionHandler(original);
	}
}
