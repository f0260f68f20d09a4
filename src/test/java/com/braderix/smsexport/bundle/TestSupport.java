/*
 * Helpers shared by the tests. waitUntil is the loop that every wait uses: it idles the main
 * looper so queued work runs, tests the condition, sleeps 20 ms, and fails after 20 s. The alert
 * helpers look for the newest showing dialog that is an alert but not a progress dialog.
 * assertWorkersEnd joins the app's looper threads. startMailServer points JavaMail's system
 * properties at GreenMail's test SMTP port, and saveMailSettings writes the preferences that
 * MySetting reads.
 */
package com.braderix.smsexport.bundle;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;

import com.braderix.smsexport.bundle.stubs.Phone;
import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.function.BooleanSupplier;

/** What the tests share: the stored licence pass, waiting on worker threads, the mail server. */
final class TestSupport {
	/**
	 * The server's user is this name with a fixed domain added, while the tests save the bare
	 * name. A successful login therefore depends on the app forming the full address.
	 */
	static final String SENDER = "alice";
	static final String PASSWORD = "secret";

	private TestSupport() {
	}

	/** Alice: two in the inbox, one sent; Bob: one in the inbox; an unknown number: one. */
	static void fillPhone() {
		Phone.install();
		Phone.addContact("Alice Smith", "5550101");
		Phone.addContact("Bob Jones", "5550102");
		// Dates rise in insert order from 1000 to 5000 ms, so newest-first results reverse this
		// order. Type 1 is inbox and type 2 is sent.
		Phone.addSms("5550101", 1, 1000, "Are we still meeting tomorrow?");
		Phone.addSms("5550101", 2, 2000, "Yes, at ten in the cafe.");
		Phone.addSms("5550101", 1, 3000, "See you there");
		Phone.addSms("5550102", 1, 4000, "Your parcel has arrived.");
		Phone.addSms("5550199", 1, 5000, "Your code is 4821.");
	}

	/** Stores the licence pass, as a licensed phone has it, so the app starts behind the check. */
	static void licensed() {
		// The activity is created only to serve as the Context for storing the flag.
		BundleApp.setPassLicenseCheck(Robolectric.buildActivity(Activity.class).create().get(), true);
	}

	/** Runs the main looper until the condition holds, while worker threads do their part. */
	static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			// Idling before each check lets results that workers posted to the main looper run, so
			// the condition sees them.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			// The deadline is tested only after a failed check, so a condition met just before the
			// deadline still passes.
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** Whether the dialog is an alert that is showing, not a progress dialog. */
	static boolean isAlert(Dialog dialog) {
		// ProgressDialog is a subclass of AlertDialog, hence the explicit exclusion.
		return dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog) && dialog.isShowing();
	}

	/** The newest alert dialog that is showing, or null. */
	static AlertDialog latestAlert() {
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		// Dialogs are listed in the order they were shown, so walking back from the end finds the
		// newest match first.
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			if (isAlert(dialogs.get(i))) {
				return (AlertDialog) dialogs.get(i);
			}
		}
		return null;
	}

	/** The message of the newest alert dialog that is showing, or null. */
	static String alertMessage() {
		AlertDialog alert = latestAlert();
		// String.valueOf turns the shadow's CharSequence into a String, so equals works in
		// awaitWorkerAlert.
		return alert == null ? null : String.valueOf(shadowOf(alert).getMessage());
	}

	/**
	 * Waits for the alert that an app's worker thread shows with its own looper, presses its OK,
	 * and checks that the worker then ends.
	 */
	static void awaitWorkerAlert(String message) throws InterruptedException {
		waitUntil(() -> message.equals(alertMessage()));
		// Not null here, because the wait above only ends once an alert with this message is
		// showing.
		latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertWorkersEnd();
	}

	/**
	 * Checks that the app's worker threads with a looper end, once a long toast has had its time
	 * and no dialog of theirs is left.
	 */
	static void assertWorkersEnd() throws InterruptedException {
		// A long toast lasts 3.5 s, so 4 s lets its timeout pass before the threads are expected
		// to end.
		SystemClock.sleep(4000);
		for (Looper looper : ShadowLooper.getAllLoopers()) {
			// "Thread-" is the default name of a thread started without one, so only such threads
			// are joined and other named threads are skipped.
			if (looper != Looper.getMainLooper() && looper.getThread().getName().startsWith("Thread-")) {
				looper.getThread().join(10000);
				// The join waits at most 10 s, and a thread still alive after that fails the test.
				assertFalse(looper.getThread().isAlive());
			}
		}
	}

	/** Gmail's server on localhost: the account SENDER@gmail.com with PASSWORD, login required. */
	static GreenMail startMailServer() {
		GreenMail mail = new GreenMail(ServerSetupTest.SMTP).withConfiguration(
				GreenMailConfiguration.aConfig().withUser(SENDER + "@gmail.com", PASSWORD));
		mail.start();
		// Code that builds its mail session from system properties connects to this server rather
		// than to a real host.
		System.setProperty("mail.smtp.host", "localhost");
		System.setProperty("mail.smtp.port", String.valueOf(ServerSetupTest.SMTP.getPort()));
		return mail;
	}

	/** Saves the settings that My Settings keeps. */
	static void saveMailSettings(String sender, String password, String receiver) {
		// Mode 0 is MODE_PRIVATE. commit writes synchronously, so the values are stored before the
		// screen reads them.
		RuntimeEnvironment.getApplication().getSharedPreferences(MySetting.MY_SETTINGs, 0).edit()
				.putString(MySetting.KEY_DEFAULT_EMAILFROM, sender)
				.putString(MySetting.KEY_DEFAULT_EMAILFROM_PASS, password)
				.putString(MySetting.KEY_DEFAULT_EMAILTO, receiver).commit();
	}
}
