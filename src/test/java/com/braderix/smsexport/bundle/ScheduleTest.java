/*
 * Drives scheduled export end to end under Robolectric, with each test starting from a filled
 * phone, a local SMTP server and saved mail settings. pressSchedule opens the schedule screen and
 * waits for its connection-test alert, and the test then works the schedule dialog. The alarm the
 * app sets is read back from the AlarmManager shadow, and its PendingIntent is fired by hand to
 * start a run. Results are checked through the export folder, the messages the server received,
 * the entries in SMSExportApplication's error handler, and the notifications. That singleton's
 * scheduleData and error log are shared across screens and worker threads, and tearDown stops the
 * server and removes exported files.
 */
package com.braderix.smsexport.bundle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;

import com.braderix.smsexport.bundle.stubs.Phone;
import com.braderix.smsexport.bundle.stubs.SmsProvider;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Scheduled export: Schedule screen, alarm, Exporter's run, notifications and the error log. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {
	/**
	 * Started fresh for each test. The scheduled run's mail is expected as the second message this
	 * server receives, so the first test reads index 1.
	 */
	private GreenMail mail;
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		TestSupport.fillPhone();
		mail = TestSupport.startMailServer();
		// The password matches TestSupport.PASSWORD, so the server accepts the login. The settings
		// test overwrites these values with an empty password and then a wrong one.
		TestSupport.saveMailSettings("alice", "secret", "bob@example.org");
	}

	@After
	public void tearDown() {
		mail.stop();
		ExportTest.deleteExports();
	}

	/** The phone's SMS provider, noting whether the main thread reads it. */
	public static class MainThreadSms extends SmsProvider {
		/**
		 * Volatile because it is set by whatever thread queries, often a worker, and read by the
		 * test thread.
		 */
		volatile boolean readOnMainThread;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The OR keeps the flag true once any query ran on the main looper, even if later
			// queries run elsewhere.
			readOnMainThread |= Looper.myLooper() == Looper.getMainLooper();
			return super.query(uri, projection, selection, args, order);
		}
	}

	private ShadowAlarmManager.ScheduledAlarm alarm() {
		// Gives null when no alarm is pending, which is how the disable test sees a cancelled
		// schedule.
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
	}

	private static List<String> reported() {
		List<String> messages = new ArrayList<String>();
		// The tests treat the count reaching two as the end of one scheduled run, and they read
		// its outcome from index 1.
		for (ErrorHandler.ErrorInfo error : SMSExportApplication.getInstance().getErrorHandler().getErrors()) {
			messages.add(error.message);
		}
		return messages;
	}

	/** Presses Schedule with a box checked and waits for the connection test's answer. */
	private static ScheduleContactFilter pressSchedule(int box) {
		// setup() takes the activity through create, start and resume, so its views and radio
		// buttons exist before they are clicked.
		ScheduleContactFilter screen = Robolectric.buildActivity(ScheduleContactFilter.class).setup().get();
		((RadioButton) screen.findViewById(box)).setChecked(true);
		screen.findViewById(R.id.btnSearch).performClick();
		// isAlert skips the ProgressDialog that is shown while the connection is tested, so the
		// wait ends only on the schedule dialog or an error alert.
		TestSupport.waitUntil(() -> TestSupport.isAlert(ShadowDialog.getLatestDialog()));
		return screen;
	}

	@Test
	public void scheduledInboxIsExportedMailedAndNotified() throws Exception {
		pressSchedule(R.id.checkInbox);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// The box named in parentheses follows the radio button ticked in pressSchedule.
		assertEquals("Schedule " + TestSupport.string(R.string.sms_exporting) + " (Inbox)",
				shadowOf((android.app.Dialog) dialog).getTitle().toString());
		Button save = (Button) dialog.findViewById(R.id.export_btn_export);
		assertEquals("Save", save.getText().toString());
		TextView next = (TextView) dialog.findViewById(R.id.editor_auto_reset_next);
		assertEquals(TestSupport.string(R.string.editor_next_auto_reset_not_scheduled), next.getText().toString());

		dialog.findViewById(R.id.cron_picker_daily_set_time_button).performClick();
		// The time button opens a second dialog, so the latest dialog is now the picker, while the
		// schedule dialog stays in the local variable.
		TimePicker picker = (TimePicker) ShadowDialog.getLatestDialog().findViewById(R.id.cron_picker_on_time);
		assertTrue(picker.is24HourView());
		picker.setHour(7);
		picker.setMinute(30);
		// No OK is pressed on the picker, yet the label has changed, so the schedule dialog
		// follows the picker's hour and minute directly. Until enable is pressed it reports the
		// time as not enabled.
		assertEquals(TestSupport.string(R.string.editor_next_auto_not_enable), next.getText().toString());
		dialog.findViewById(R.id.cron_picker_daily_enable_button).performClick();
		assertTrue(next.getText().toString().startsWith("Next export: "));
		((RadioButton) dialog.findViewById(R.id.export_cvs)).setChecked(true);
		save.performClick();

		// A daily time gives a repeating alarm with a one-day interval.
		ShadowAlarmManager.ScheduledAlarm alarm = alarm();
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
		// Sending the PendingIntent runs the export as if the alarm had gone off, without moving
		// any clock.
		alarm.operation.send();
		TestSupport.waitUntil(() -> reported().size() == 2);

		// The name is built from the box, "_sms_", today's date and the extension picked by the
		// CSV radio button.
		File file = new File(ExportTest.FOLDER, "Inbox_sms_" + ExportTest.today() + ".csv");
		assertTrue(new String(Files.readAllBytes(file.toPath())).contains("Are we still meeting tomorrow?"));
		String exported = GreenMailUtil.getWholeMessage(mail.getReceivedMessages()[1]);
		assertTrue(exported.contains("filename=" + file.getName()));
		assertTrue(exported.contains("Are we still meeting tomorrow?"));
		// Each logged message starts with the schedule header and a space. Splitting on that and
		// taking part 1 leaves the export_complete text, filled in with the file path and the
		// receiver.
		assertEquals(String.format(TestSupport.string(R.string.export_complete), file.getPath(), "bob@example.org"),
				reported().get(1).split(TestSupport.string(R.string.schedule_header) + " ")[1]);
		assertEquals(1, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications().size());
	}

	@Test
	public void disableAndSaveCancelsTheAlarm() {
		// Setting the singleton's schedule before the screen opens makes the dialog start with the
		// schedule already enabled, so saving it at once sets the alarm.
		SMSExportApplication.getInstance().scheduleData.enable = true;
		SMSExportApplication.getInstance().scheduleData.newCronExp = "0 30 7 * * ? *";
		pressSchedule(R.id.checkAll);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.export_btn_export).performClick();
		assertEquals(AlarmManager.INTERVAL_DAY, alarm().getIntervalMs());

		pressSchedule(R.id.checkAll);
		dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		Button enable = (Button) dialog.findViewById(R.id.cron_picker_daily_enable_button);
		// With the schedule enabled, the same button shows the disable text and turns the schedule
		// off when clicked. Saving then cancels the alarm.
		assertEquals(TestSupport.string(R.string.disable_btn_str), enable.getText().toString());
		enable.performClick();
		dialog.findViewById(R.id.export_btn_export).performClick();
		assertNull(alarm());
	}

	@Test
	public void missingSettingsAreAskedForAndAFailedTestIsReported() {
		// An empty password makes the connection test ask for settings instead of trying to
		// connect.
		TestSupport.saveMailSettings("alice", "", "bob@example.org");
		pressSchedule(R.id.checkInbox);
		assertEquals(TestSupport.string(R.string.ask_notset_account), TestSupport.alertMessage());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the work posted by the button click, so the MySetting start is recorded
		// before it is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(MySetting.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
				.getNextStartedActivity().getComponent().getClassName());

		// The server knows only the password "secret", so "wrong" fails the login and gives the
		// incorrect_account alert.
		TestSupport.saveMailSettings("alice", "wrong", "bob@example.org");
		pressSchedule(R.id.checkInbox);
		assertEquals(TestSupport.string(R.string.incorrect_account), TestSupport.alertMessage());
	}

	@Test
	public void anEmptyBoxIsReportedAndTheLogCanBeCleared() {
		// install registers fresh providers, and MainThreadSms is then registered last under
		// "sms". Each provider creates a new empty database, so the Sentbox read here has no rows.
		Phone.install();
		MainThreadSms sms = Robolectric.setupContentProvider(MainThreadSms.class, "sms");
		SMSExportApplication.getInstance().scheduleData.box = SMSExportApplication.SENTBOX;
		// Broadcasting the sender intent starts the same run the alarm would, using the box set
		// just above.
		app.sendBroadcast(Exporter.createSenderIntent(null));
		TestSupport.waitUntil(() -> reported().size() == 2);
		// The SMS read happened off the main thread, since the flag stayed false.
		assertFalse(sms.readOnMainThread);
		assertTrue(reported().get(1).endsWith(String.format(TestSupport.string(R.string.schedule_no_sms), "Sentbox")));

		ErrorActivity log = Robolectric.buildActivity(ErrorActivity.class).setup().get();
		ListView list = log.getListView();
		// The two entries left by the run fill the list.
		assertEquals(2, list.getAdapter().getCount());
		shadowOf(list).performItemClick(1);
		// The row is rebuilt through getView after each click, so it shows the adapter's current
		// state. The first click shows the stack trace, and a second click hides it again.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.errorItemStacktrace).getVisibility());
		shadowOf(list).performItemClick(1);
		row = list.getAdapter().getView(1, null, list);
		assertEquals(View.GONE, row.findViewById(R.id.errorItemStacktrace).getVisibility());

		// Clearing empties the log and also removes the notification the run left.
		log.findViewById(R.id.errorClear).performClick();
		assertEquals(0, log.getListView().getAdapter().getCount());
		assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications().size());
	}
}
