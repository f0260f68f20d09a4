/*
 * Runs the settings screens and GMailSender against the GreenMail server from
 * TestSupport.startMailServer, which each test stops afterwards. The MySetting tests fill the four
 * fields, press Test or Save, and check the alert or toast and what Misc.readConfiguration then
 * holds. The Setting test checks validation and that DBAdapter keeps one profile row. The last
 * test sends a file directly and inspects the raw received message.
 */
package com.braderix.smsexport.bundle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.widget.EditText;

import com.braderix.smsexport.bundle.email.GMailSender;
import com.braderix.smsexport.bundle.entity.CompanyProfile;
import com.braderix.smsexport.bundle.util.DBAdapter;
import com.braderix.smsexport.bundle.util.Misc;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import jakarta.mail.internet.MimeMessage;

@RunWith(RobolectricTestRunner.class)
public class MailTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private GreenMail mail;

	@Before
	public void setUp() {
		mail = TestSupport.startMailServer();
	}

	@After
	public void tearDown() {
		mail.stop();
	}

	/**
	 * Fills sender, password, retype and receiver. The Test button passes with an empty retype, so
	 * Test does not compare the two passwords.
	 */
	private static MySetting openMySettings(String sender, String password, String retype,
			String receiver) {
		MySetting screen = Robolectric.buildActivity(MySetting.class).setup().get();
		((EditText) screen.findViewById(R.id.exportsetting_text_emailfrom)).setText(sender);
		((EditText) screen.findViewById(R.id.exportsetting_text_emailfrom_password)).setText(password);
		((EditText) screen.findViewById(R.id.retype)).setText(retype);
		((EditText) screen.findViewById(R.id.exportsetting_text_emailto)).setText(receiver);
		return screen;
	}

	private static String saved(String key) {
		return Misc.readConfiguration().getProperty(key);
	}

	@Test
	public void mySettingsTestWithTheRightPasswordSavesTheAccount() throws Exception {
		MySetting screen = openMySettings("alice", "secret", "", "bob@example.org");
		assertEquals("smsexport",
				((EditText) screen.findViewById(R.id.exportsetting_text_location)).getText().toString());
		screen.findViewById(R.id.exportsetting_btnTest).performClick();
		// Test runs in the background; the result alert showing up marks its end.
		TestSupport.waitUntil(() -> TestSupport.alertMessage() != null);
		// The first dialog shown is the progress dialog, which must carry check_email_setting and
		// be closed by the time the alert appears.
		ProgressDialog checking = (ProgressDialog) ShadowDialog.getShownDialogs().get(0);
		assertEquals(TestSupport.string(R.string.check_email_setting), shadowOf(checking).getMessage());
		assertFalse(checking.isShowing());
		assertEquals(TestSupport.string(R.string.correct_account), TestSupport.alertMessage());
		// A successful test stores the sender, and the server has received the test mail addressed
		// to the receiver.
		assertEquals("alice", saved(MySetting.KEY_DEFAULT_EMAILFROM));
		assertEquals("bob@example.org", mail.getReceivedMessages()[0].getAllRecipients()[0].toString());
	}

	@Test
	public void mySettingsTestWithAWrongPasswordSavesNothing() {
		MySetting screen = openMySettings("alice", "wrong", "", "bob@example.org");
		screen.findViewById(R.id.exportsetting_btnTest).performClick();
		TestSupport.waitUntil(() -> TestSupport.alertMessage() != null);
		assertEquals(TestSupport.string(R.string.incorrect_account), TestSupport.alertMessage());
		// A failed login leaves the saved sender empty instead of storing the rejected account.
		assertEquals("", saved(MySetting.KEY_DEFAULT_EMAILFROM));
	}

	@Test
	public void mySettingsSaveChecksTheFields() {
		// Save checks in this order: a missing receiver gives settings_required, then a mismatched
		// retype gives pw_match, and only after both pass is anything written.
		MySetting screen = openMySettings("alice", "secret", "secret", "");
		screen.findViewById(R.id.exportsetting_btnSave).performClick();
		assertEquals(TestSupport.string(R.string.settings_required), ShadowToast.getTextOfLatestToast());

		((EditText) screen.findViewById(R.id.exportsetting_text_emailto)).setText("bob@example.org");
		((EditText) screen.findViewById(R.id.retype)).setText("other");
		screen.findViewById(R.id.exportsetting_btnSave).performClick();
		assertEquals(TestSupport.string(R.string.pw_match), ShadowToast.getTextOfLatestToast());
		assertEquals("", saved(MySetting.KEY_DEFAULT_EMAILTO));

		((EditText) screen.findViewById(R.id.retype)).setText("secret");
		screen.findViewById(R.id.exportsetting_btnSave).performClick();
		assertEquals("bob@example.org", saved(MySetting.KEY_DEFAULT_EMAILTO));
		assertEquals("secret", saved(MySetting.KEY_DEFAULT_EMAILFROM_PASS));
		// A freshly built screen loads the saved sender back into its field.
		assertEquals("alice", ((EditText) Robolectric.buildActivity(MySetting.class).setup().get()
				.findViewById(R.id.exportsetting_text_emailfrom)).getText().toString());
	}

	private static void submitProfile(Setting screen, String sender, String password, String receiver) {
		((EditText) screen.findViewById(R.id.setting_text_SenderEmail)).setText(sender);
		((EditText) screen.findViewById(R.id.setting_text_SenderPassword)).setText(password);
		((EditText) screen.findViewById(R.id.setting_text_ReceiverEmail)).setText(receiver);
		screen.findViewById(R.id.company_setting_btnSubmit).performClick();
	}

	@Test
	public void profileIsValidatedAndKeptInOneRow() {
		Setting screen = Robolectric.buildActivity(Setting.class).setup().get();
		// A non-gmail sender gives gmail_required even with a password present. A gmail sender
		// with an empty password then gives setting_validate_senderAccount.
		submitProfile(screen, "alice@example.org", "secret", "");
		assertEquals(TestSupport.string(R.string.gmail_required), ShadowToast.getTextOfLatestToast());
		submitProfile(screen, "alice@gmail.com", "", "");
		assertEquals(TestSupport.string(R.string.setting_validate_senderAccount),
				ShadowToast.getTextOfLatestToast());

		// The first valid submit inserts and the second updates. The table still holds a single
		// profile, and a reopened screen shows the later values.
		submitProfile(screen, "alice@gmail.com", "secret", "bob@example.org");
		assertEquals("Inserted successful!", ShadowToast.getTextOfLatestToast());
		submitProfile(screen, "carol@gmail.com", "other", "dave@example.org");
		assertEquals("Updated successful!", ShadowToast.getTextOfLatestToast());

		DBAdapter db = new DBAdapter(screen);
		List<CompanyProfile> rows = db.getAllCompanyProfile();
		db.close();
		assertEquals(1, rows.size());
		Setting reopened = Robolectric.buildActivity(Setting.class).setup().get();
		assertEquals("carol@gmail.com",
				((EditText) reopened.findViewById(R.id.setting_text_SenderEmail)).getText().toString());
		assertEquals("dave@example.org",
				((EditText) reopened.findViewById(R.id.setting_text_ReceiverEmail)).getText().toString());
	}

	@Test
	public void sendMailDeliversTheFileAttached() throws Exception {
		File file = folder.newFile("Inbox_sms.csv");
		// sendMail is called directly, with no screen; the raw received message must name the file
		// by its bare name and contain its text.
		Files.write(file.toPath(), "1,Alice,5550101,hello".getBytes());
		new GMailSender("alice@gmail.com", "secret").sendMail("SMS", "attached", "alice@gmail.com",
				"bob@example.org", file.getPath());
		MimeMessage[] received = mail.getReceivedMessages();
		assertEquals(1, received.length);
		assertEquals("bob@example.org", received[0].getAllRecipients()[0].toString());
		String whole = GreenMailUtil.getWholeMessage(received[0]);
		assertTrue(whole.contains("filename=Inbox_sms.csv"));
		assertTrue(whole.contains("1,Alice,5550101,hello"));
	}
}
