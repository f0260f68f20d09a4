/*
 * Exercises the SearchSMS screen on a phone filled by TestSupport. search() types a keyword, ticks
 * one search option and clicks Search, then waits until the progress dialog closes; rows are read
 * through the adapter's getView. Exports go through the options menu, which opens a dialog for the
 * name, location and format, and the file is written by a worker thread. tearDown removes exported
 * files and checks that those workers ended. The last tests call FileUtil and SearchSMSBusiness
 * directly, without the screen.
 */
package com.braderix.smsexport.bundle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.braderix.smsexport.bundle.entity.SMS;
import com.braderix.smsexport.bundle.stubs.Phone;
import com.braderix.smsexport.bundle.util.FileUtil;
import com.braderix.smsexport.bundle.util.InboxContacts;
import com.braderix.smsexport.bundle.util.SearchSMSBusiness;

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
import java.util.List;

/** Search SMS (SearchSMS) on the phone's stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
	private SearchSMS screen;

	@Before
	public void setUp() {
		TestSupport.fillPhone();
		// A new screen per test, built through resume so the menu and list exist.
		screen = Robolectric.buildActivity(SearchSMS.class).setup().get();
	}

	@After
	public void tearDown() throws InterruptedException {
		ExportTest.deleteExports();
		// every export leaves no thread behind
		TestSupport.assertWorkersEnd();
	}

	private ListView search(String keyword, int option) {
		((EditText) screen.findViewById(R.id.text_searchSMS)).setText(keyword);
		((RadioButton) screen.findViewById(option)).setChecked(true);
		screen.findViewById(R.id.btnSearch).performClick();
		// The wait relies on the latest dialog being the search's progress dialog. A search that
		// showed no dialog would make getLatestDialog null here.
		TestSupport.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		return (ListView) screen.findViewById(R.id.list_sms_result);
	}

	private static String rowText(ListView list, int position, int id) {
		// A null convertView makes the adapter inflate a new row, so the text comes from its data
		// rather than from the views on screen.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void searchExportsTheTickedMessagesToAnEmailApp() throws Exception {
		// Any word can match: "cafe" finds the sent reply and "tomorrow" finds the first inbox
		// message, giving 2 rows.
		ListView list = search("cafe tomorrow", R.id.checkAll);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Alice Smith: ", rowText(list, 0, R.id.text_contact_name));
		// The 30-character body is cut to its first 20 characters plus " ...".
		assertEquals("Are we still meeting ...", rowText(list, 1, R.id.text_smsContent));
		((CheckBox) list.getAdapter().getView(1, null, list).findViewById(R.id.check_sms)).setChecked(false);

		shadowOf(screen).clickMenuItem(R.id.search_export);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		String name = ((TextView) dialog.findViewById(R.id.export_text_filename)).getText().toString();
		// The default name joins the keyword, "_sms_" and the boxes searched, Inbox_Sentbox for
		// the All option.
		assertTrue(name.startsWith("cafe tomorrow_sms_Inbox_Sentbox_"));
		((RadioButton) dialog.findViewById(R.id.export_txt)).setChecked(true);
		dialog.findViewById(R.id.export_btn_export).performClick();

		File file = new File(ExportTest.FOLDER, name + ".txt");
		TestSupport.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		String content = new String(Files.readAllBytes(file.toPath()));
		// Each exported line starts with a number counted from 1, then the contact name and
		// number. The sent message's line carries "Sent Box" before its body.
		assertTrue(content.contains("1,Alice Smith, 5550101, "));
		assertTrue(content.contains("Sent Box, Yes, at ten in the cafe."));
		assertTrue(!content.contains("meeting"));
		Intent send = ExportTest.sentToMailApp();
		// After writing, the export hands the file to an e-mail app as the send intent's
		// EXTRA_STREAM.
		assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));

		// A new search shows its result, and the next export is named after it.
		assertEquals(1, search("parcel", R.id.checkInbox).getAdapter().getCount());
		shadowOf(screen).clickMenuItem(R.id.search_export);
		dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(((TextView) dialog.findViewById(R.id.export_text_filename)).getText().toString()
				.startsWith("parcel_sms_Inbox_"));
	}

	@Test
	public void aFailedExportIsReported() throws Exception {
		// Only Bob's parcel message matches, giving one row to export.
		search("parcel", R.id.checkInbox);
		shadowOf(screen).clickMenuItem(R.id.search_export);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.export_text_location)).setText("no/such/folder");
		dialog.findViewById(R.id.export_btn_export).performClick();
		TestSupport.awaitWorkerAlert(TestSupport.string(R.string.export_fail));

		// no e-mail app takes the file
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		shadowOf(screen).clickMenuItem(R.id.search_export);
		dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.export_text_location)).setText("smsexport");
		dialog.findViewById(R.id.export_btn_export).performClick();
		TestSupport.awaitWorkerAlert(TestSupport.string(R.string.export_fail));

		// a full card
		assertFalse(FileUtil.exportCSVTXTSMS(new InboxContacts(screen).searchContent(InboxContacts.uriStrSMS, ""),
				"/dev", "full", "Inbox_Sentbox"));
	}

	@Test
	public void nameSearchMatchesAnyWordAndShowsTheDetail() {
		// No contact is named Carol, so the 3 rows are Alice Smith's three messages. They are
		// ordered newest first by date (3000, 2000, 1000), so row 2 is the message dated 1000.
		ListView list = search("carol smith", R.id.checkName);
		assertEquals(3, list.getAdapter().getCount());
		View row = list.getAdapter().getView(2, null, list);
		row.performClick();
		AlertDialog detail = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Alice Smith", ((TextView) detail.findViewById(R.id.contact_name)).getText().toString());
		assertEquals("5550101", ((TextView) detail.findViewById(R.id.contact_phone)).getText().toString());
		assertEquals("Inbox", ((TextView) detail.findViewById(R.id.lb_sms)).getText().toString());
		assertEquals("Are we still meeting tomorrow?",
				((TextView) detail.findViewById(R.id.sms_content)).getText().toString());
		// The expected date is formatted from the same stored 1000 ms with the same pattern, so
		// the test holds in any time zone.
		assertEquals(android.text.format.DateFormat.format("dd/MM/yyyy hh:mm:ss aaa", 1000).toString(),
				((TextView) detail.findViewById(R.id.contact_date)).getText().toString());

		// a name too long to leave room for the message
		Phone.addContact("Alexandra Catherine Montgomery-Smithson", "5550103");
		Phone.addSms("5550103", 1, 6000, "Hello");
		// A 39-character name plus ": " leaves no room for the body, so the preview is only "
		// ...".
		assertEquals(" ...", rowText(search("montgomery", R.id.checkName), 0, R.id.text_smsContent));
	}

	@Test
	public void nothingFoundAndNothingTickedAreReported() {
		search("holiday", R.id.checkInbox);
		assertEquals(TestSupport.string(R.string.sms_not_found),
				((TextView) screen.findViewById(R.id.error_mess)).getText().toString());
		shadowOf(screen).clickMenuItem(R.id.search_export);
		// With no rows, export shows a toast instead of opening the dialog.
		assertEquals(TestSupport.string(R.string.no_sms_exported_search), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void searchContentMatchesByGlobAndNamesUnknownNumbers() {
		List<SMS> found = new SearchSMSBusiness(RuntimeEnvironment.getApplication())
				.searchContent(InboxContacts.uriStrInbox, "code parcel");
		// "code" matches the unknown number's message and "parcel" matches Bob's. The newer one,
		// dated 5000, comes first.
		assertEquals(2, found.size());
		// A number with no contact gets the name "New Number".
		assertEquals("New Number", found.get(0).getFullname());
		assertEquals("Your code is 4821.", found.get(0).getSmscontent());
		assertEquals("Bob Jones", found.get(1).getFullname());
		// "Code" finds nothing, so matching is case-sensitive, as SQLite's GLOB is.
		assertEquals(0, new SearchSMSBusiness(RuntimeEnvironment.getApplication())
				.searchContent(InboxContacts.uriStrInbox, "Code").size());
	}
}
