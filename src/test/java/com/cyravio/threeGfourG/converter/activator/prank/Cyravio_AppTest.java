/*
 * Robolectric tests that drive the home screen and the analyse screen on the main looper's virtual
 * clock. analyse() builds a fully set up Cyravio_AnalyseDevice, and idleFor moves that clock
 * forward and runs whatever falls due. afterWait taps a button, checks the progress dialog, and
 * sets the activity's rn field before the 8 s mark so that the dialog shown next depends on it.
 * The field wait is shared: afterWait stores the latest progress dialog there, and the convert
 * test then waits for it in real time.
 */
package com.cyravio.threeGfourG.converter.activator.prank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class Cyravio_AppTest {

	/**
	 * Must match the application's package, because both the launch-intent lookup and the market
	 * URI in the rating test are built from it.
	 */
	static final String PACKAGE = "com.cyravio.threeGfourG.converter.activator.prank";

	Dialog wait;

	@After
	public void dismissDialogs() {
		// The wait dialogs' threads dismiss them 8 real seconds later: closed now, that late
		// dismissal does nothing in a later test.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			dialog.dismiss();
		}
	}

	@Test
	public void launcherStartsHomeScreenWhoseButtonOpensAnalyseDevice() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(PACKAGE);
		assertEquals(Cyravio_MainActivity.class.getName(), launch.getComponent().getClassName());
		Cyravio_MainActivity home = Robolectric.buildActivity(Cyravio_MainActivity.class, launch)
				.setup().get();
		home.findViewById(R.id.analyseDevice).performClick();
		assertEquals(Cyravio_AnalyseDevice.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void analyseShowsEachLineAtItsTime() {
		// Each expected time below is an offset from this reading, which is taken just before the
		// screen is set up.
		long start = SystemClock.uptimeMillis();
		Cyravio_AnalyseDevice a = analyse();
		TextView[] lines = { a.analyseData1, a.analyseData2, a.analyseData3, a.analyseData4,
				a.analyseData5 };
		long[] times = { 1000, 2000, 3500, 5500, 7000 };
		String[] texts = { "OS Version: " + System.getProperty("os.version"),
				"Device: " + Build.DEVICE, "Model: " + Build.MODEL, "Hardware: " + Build.HARDWARE,
				"Analyse Completed. . !! Convert Now" };
		for (int i = 0; i < 5; i++) {
			// Stops the clock 1 ms before line i is due and checks that it is still empty, then
			// one more ms must show its text; for i=2 the clock stops at start+3499, and at
			// start+3500 the model line appears.
			idleFor(start + times[i] - 1 - SystemClock.uptimeMillis());
			assertEquals("", lines[i].getText().toString());
			idleFor(1);
			assertEquals(texts[i], lines[i].getText().toString());
		}
	}

	@Test
	public void cancelOpensHomeAndFinishes() {
		Cyravio_AnalyseDevice a = analyse();
		a.cancel.performClick();
		assertEquals(Cyravio_MainActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	@Test
	public void convertShowsTheResultThatRnChooses() throws InterruptedException {
		// Wall-clock time of the last tap, because the dismissal is timed in real seconds rather
		// than on the looper's clock.
		long tapped = 0;
		for (int rn = 1; rn <= 3; rn++) {
			Cyravio_AnalyseDevice a = analyse();
			tapped = System.currentTimeMillis();
			// An rn of 1 gives the success dialog with noThanksBtn, while 2 and 3 give error
			// dialogs with retryBtn.
			assertNotNull(afterWait(a, a.convert, rn)
					.findViewById(rn == 1 ? R.id.noThanksBtn : R.id.retryBtn));
		}
		// Sleeps and runs the main looper until the last wait dialog closes, giving up at 12 s;
		// idle() runs what the dismissing thread posted to the main thread.
		while (wait.isShowing() && System.currentTimeMillis() - tapped < 12000) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertFalse(wait.isShowing());
		assertTrue(System.currentTimeMillis() - tapped >= 8000);

		// Closed during the wait (as by a rotation), the screen shows no dialog afterwards.
		ActivityController<Cyravio_AnalyseDevice> closed = Robolectric
				.buildActivity(Cyravio_AnalyseDevice.class).setup();
		closed.get().convert.performClick();
		wait = ShadowDialog.getLatestDialog();
		closed.pause().stop().destroy();
		assertFalse(wait.isShowing());
		// Advances 8000 virtual ms, the delay after which a result dialog would show. No new
		// dialog may appear, and the last line stays empty even though its 7000 ms mark has
		// passed.
		idleFor(8000);
		assertSame(wait, ShadowDialog.getLatestDialog());
		assertEquals("", closed.get().analyseData5.getText().toString());
	}

	@Test
	public void successDialogClosesOrOpensTheMarketWhenSomeAppHandlesIt() {
		Cyravio_AnalyseDevice a = analyse();
		Dialog dialog = afterWait(a, a.convert, 1);
		dialog.findViewById(R.id.noThanksBtn).performClick();
		assertFalse(dialog.isShowing());

		dialog = afterWait(a, a.convert, 1);
		dialog.findViewById(R.id.rateUsBtn).performClick();
		assertFalse(dialog.isShowing());
		// When no app resolves the market intent, rate-us only closes the dialog and starts
		// nothing.
		assertNull(shadowOf(a).getNextStartedActivity());

		Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + PACKAGE));
		ResolveInfo store = new ResolveInfo();
		store.activityInfo = new ActivityInfo();
		store.activityInfo.packageName = "store";
		store.activityInfo.name = "store.Market";
		// Registers a fake store for exactly this intent, so it now resolves and the started
		// intent must match it under filterEquals, which compares action and data among other
		// fields.
		shadowOf(a.getPackageManager()).addResolveInfoForIntent(market, store);
		afterWait(a, a.convert, 1).findViewById(R.id.rateUsBtn).performClick();
		assertTrue(market.filterEquals(shadowOf(a).getNextStartedActivity()));
	}

	@Test
	public void errorDialogsCloseOrRetryIntoSuccess() {
		for (int rn = 2; rn <= 3; rn++) {
			Cyravio_AnalyseDevice a = analyse();
			Dialog dialog = afterWait(a, a.convert, rn);
			dialog.findViewById(R.id.noBtn).performClick();
			assertFalse(dialog.isShowing());

			dialog = afterWait(a, a.convert, rn);
			// Retry shows the same wait dialog, and 8 s later the success dialog appears even
			// though rn is set to 2 or 3 again.
			Dialog success = afterWait(a, dialog.findViewById(R.id.retryBtn), rn);
			assertFalse(dialog.isShowing());
			assertNotNull(success.findViewById(R.id.noThanksBtn));
		}
	}

	private Cyravio_AnalyseDevice analyse() {
		return Robolectric.buildActivity(Cyravio_AnalyseDevice.class).setup().get();
	}

	/**
	 * Taps the button, checks the wait dialog, sets rn and returns the dialog that shows 8 s after
	 * the tap.
	 */
	private Dialog afterWait(Cyravio_AnalyseDevice a, View button, int rn) {
		button.performClick();
		wait = ShadowDialog.getLatestDialog();
		// The ProgressDialog check comes first because the message check below casts to it.
		assertTrue(wait instanceof ProgressDialog && wait.isShowing());
		assertFalse(shadowOf(wait).isCancelable());
		assertEquals("Please wait ...", shadowOf(wait).getTitle());
		assertEquals("Upgrading Device to 4G. . .", shadowOf((ProgressDialog) wait).getMessage());
		// Set after the tap but before the delay ends, so the result must read rn at the 8 s mark
		// rather than at the tap.
		a.rn = rn;
		// At 7999 ms the wait dialog is still the latest one, so the result must appear at exactly
		// 8000.
		idleFor(7999);
		assertSame(wait, ShadowDialog.getLatestDialog());
		idleFor(1);
		Dialog result = ShadowDialog.getLatestDialog();
		assertTrue(result.isShowing());
		assertFalse(shadowOf(result).isCancelable());
		return result;
	}

	private static void idleFor(long millis) {
		// Runs every task that falls due within millis of virtual time, without any real sleeping.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}
}
