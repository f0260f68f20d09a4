/*
 * Drives the ContactFilter screen under Robolectric. TestSupport.fillPhone and saveMailSettings
 * prepare messages and mail settings before the screen is built. search() ticks a box's radio
 * button, clicks search and waits for the progress dialog to close before it reads the list.
 * Exports land in /sdcard/smsexport, which tearDown empties, and tearDown also requires that no
 * worker thread is left. Results are checked in file contents, the chooser intent, toasts and
 * alerts.
 */
package com.braderix.smsexport.bundle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.braderix.smsexport.bundle.stubs.Phone;
import com.braderix.smsexport.bundle.util.FileUtilGrouping;
import com.braderix.smsexport.bundle.util.InboxContacts;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;

/** Export SMS (ContactFilter) on the phone's stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class ExportTest {
	/**
	 * The folder that the default location smsexport resolves to, as the first test asserts;
	 * exported files are looked up here.
	 */
	static final File FOLDER = new File("/sdcard/smsexport");

	static void deleteExports() {
		// listFiles returns null when the folder does not exist yet, and then nothing is deleted.
		File[] files = FOLDER.listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}

	static String today() {
		// Day, three-letter month and four-digit year with no separators, matching the date suffix
		// the tests expect in the default file name.
		return android.text.format.DateFormat.format("ddMMMyyyy", new Date()).toString();
	}

	/** The ACTION_SEND intent that the e-mail chooser was started with. */
	static Intent sentToMailApp() {
		// The export starts a chooser that wraps the real send intent, so this checks the outer
		// action and then unwraps EXTRA_INTENT.
		Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return (Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	private ContactFilter screen;

	@Before
	public void setUp() {
		TestSupport.fillPhone();
		TestSupport.saveMailSettings("alice", "secret", "bob@example.org");
		screen = Robolectric.buildActivity(ContactFilter.class).setup().get();
	}

	@After
	public void tearDown() throws InterruptedException {
		deleteExports();
		// every export leaves no thread behind
		TestSupport.assertWorkersEnd();
	}

	private ListView search(int box) {
		((RadioButton) screen.findViewById(box)).setChecked(true);
		screen.findViewById(R.id.btnSearch).performClick();
		// The search runs behind a progress dialog; reading the list before the dialog closes
		// would see the previous result.
		TestSupport.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		return (ListView) screen.findViewById(R.id.contacts_list);
	}

	@Test
	public void exportWritesTheCheckedContactsAndHandsTheFileToAnEmailApp() throws Exception {
		ListView list = search(R.id.checkInbox);
		assertEquals(3, list.getAdapter().getCount());
		// Every row starts checked; clicking one row's checkbox unchecks that contact, so its
		// message must be missing from the file.
		for (int i = 0; i < 3; i++) {
			View row = list.getAdapter().getView(i, null, list);
			CheckBox check = (CheckBox) row.findViewById(R.id.check_contacts);
			assertTrue(check.isChecked());
			if (((TextView) row.findViewById(R.id.text_contact_name)).getText().toString().equals("Bob Jones")) {
				check.performClick();
			}
		}

		shadowOf(screen).clickMenuItem(R.id.export);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		String name = "Inbox_sms_" + today();
		assertEquals(name, ((TextView) dialog.findViewById(R.id.export_text_filename)).getText().toString());
		assertEquals("smsexport", ((EditText) dialog.findViewById(R.id.export_text_location)).getText().toString());
		assertEquals("bob@example.org", ((EditText) dialog.findViewById(R.id.export_text_email)).getText().toString());
		((RadioButton) dialog.findViewById(R.id.export_cvs)).setChecked(true);
		dialog.findViewById(R.id.export_btn_export).performClick();

		File file = new File(FOLDER, name + ".csv");
		// The file is written on a worker thread, so it is read only after the export progress
		// dialog has closed.
		TestSupport.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		String content = new String(Files.readAllBytes(file.toPath()));
		// The header gives the name, the number in angle brackets and the message count, here 2
		// for the contact with two inbox messages.
		assertTrue(content.contains("Alice Smith<5550101> (2)"));
		assertTrue(content.contains("Are we still meeting tomorrow?"));
		assertTrue(content.contains("Your code is 4821."));
		// The unchecked contact's only message mentions a parcel, so its absence shows that the
		// row was left out.
		assertFalse(content.contains("parcel"));

		Intent send = sentToMailApp();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("bob@example.org", send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals(TestSupport.string(R.string.email_subject), send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals("text/plain", send.getType());
		// A later search shows its own progress and result.
		assertEquals(3, search(R.id.checkAll).getAdapter().getCount());
	}

	@Test
	public void aSearchChangesTheListOnlyWhenItsResultIsShown() throws InterruptedException {
		ListView list = search(R.id.checkInbox);
		((RadioButton) screen.findViewById(R.id.checkSent)).setChecked(true);
		screen.findViewById(R.id.btnSearch).performClick();
		// The second search's dialog is cancelled while its worker may still be running; the
		// checks below require that its result never replaces the list.
		ShadowDialog.getLatestDialog().cancel();
		// Threads made with new Thread() get default names of this form. Joining each one, for up
		// to 10 seconds, lets any result they post reach the main looper.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getName().startsWith("Thread-")) {
				thread.join(10000);
			}
		}
		assertEquals(3, list.getAdapter().getCount());
		// Runs whatever the worker posted to the main thread; the count must still be the first
		// search's 3.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, list.getAdapter().getCount());
	}

	/** Opens the export dialog and exports a CSV file to the location. */
	private void export(String location) {
		shadowOf(screen).clickMenuItem(R.id.export);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.export_text_location)).setText(location);
		((RadioButton) dialog.findViewById(R.id.export_cvs)).setChecked(true);
		dialog.findViewById(R.id.export_btn_export).performClick();
	}

	@Test
	public void aFailedExportIsReported() throws Exception {
		search(R.id.checkAll);
		// A folder that does not exist makes the write fail, which must show the export_fail
		// alert.
		export("no/such/folder");
		TestSupport.awaitWorkerAlert(TestSupport.string(R.string.export_fail));

		// no e-mail app takes the file
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		export("smsexport");
		TestSupport.awaitWorkerAlert(TestSupport.string(R.string.export_fail));

		// a full card
		assertFalse(FileUtilGrouping.exportCSVTXTSMS(new InboxContacts(screen).getAllContact(InboxContacts.uriStrSMS),
				"/dev", "full", "All SMSs"));
	}

	@Test
	public void anEmptyBoxSaysSo() {
		// After Phone.install(), searching the sent box must put the empty-box text into
		// error_mess.
		Phone.install();
		search(R.id.checkSent);
		assertEquals("Sentbox is empty.", ((TextView) screen.findViewById(R.id.error_mess)).getText().toString());
	}

	@Test
	public void exportNeedsASelectedMessageAndAFormat() {
		// Before any search nothing is selected, so the export menu shows a toast instead of the
		// dialog.
		shadowOf(screen).clickMenuItem(R.id.export);
		assertEquals(TestSupport.string(R.string.no_sms_exported), ShadowToast.getTextOfLatestToast());

		search(R.id.checkAll);
		shadowOf(screen).clickMenuItem(R.id.export);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((RadioGroup) dialog.findViewById(R.id.export_pdf).getParent()).clearCheck();
		// With the format group cleared, neither PDF nor CSV is checked; the export must then
		// toast choose_file_type and write nothing into the folder.
		dialog.findViewById(R.id.export_btn_export).performClick();
		TestSupport.waitUntil(() -> TestSupport.string(R.string.choose_file_type)
				.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, FOLDER.list().length);
	}
}
