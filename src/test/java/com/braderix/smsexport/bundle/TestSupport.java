package com.braderix.smsexport.bundle;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;

import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

/** What the tests share: the stored licence pass, waiting on worker threads, the mail server. */
final class TestSupport {
	static final String SENDER = "alice";
	static final String PASSWORD = "secret";

	private TestSupport() {
	}

	/** Stores the licence pass, as a licensed phone has it, so the app starts behind the check. */
	static void licensed() {
		BundleApp.setPassLicenseCheck(Robolectric.buildActivity(Activity.class).create().get(), true);
	}

	/** Runs the main looper until the condition holds, while worker threads do their part. */
	static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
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

	/** The message of the newest alert dialog that is showing, or null. */
	static String alertMessage() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog instanceof AlertDialog && dialog.isShowing()) {
			return String.valueOf(shadowOf((AlertDialog) dialog).getMessage());
		}
		return null;
	}

	/** Gmail's server on localhost: the account SENDER@gmail.com with PASSWORD, login required. */
	static GreenMail startMailServer() {
		GreenMail mail = new GreenMail(ServerSetupTest.SMTP).withConfiguration(
				GreenMailConfiguration.aConfig().withUser(SENDER + "@gmail.com", PASSWORD));
		mail.start();
		System.setProperty("mail.smtp.host", "localhost");
		System.setProperty("mail.smtp.port", String.valueOf(ServerSetupTest.SMTP.getPort()));
		return mail;
	}

	/** Saves the settings that My Settings keeps. */
	static void saveMailSettings(String sender, String password, String receiver) {
		RuntimeEnvironment.getApplication().getSharedPreferences(MySetting.MY_SETTINGs, 0).edit()
				.putString(MySetting.KEY_DEFAULT_EMAILFROM, sender)
				.putString(MySetting.KEY_DEFAULT_EMAILFROM_PASS, password)
				.putString(MySetting.KEY_DEFAULT_EMAILTO, receiver).commit();
	}
}
