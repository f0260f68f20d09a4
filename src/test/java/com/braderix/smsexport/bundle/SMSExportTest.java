/*
 * Starts the main SMSExport activity and the screens it leads to under Robolectric. setUp calls
 * Phone.install and starts VendorServices, whose recorded requests assertSent checks by address
 * and parameters; tearDown stops them. The tests cover the licence refusal, the menu and its four
 * screens, the welcome screen, the register and feedback dialogs including an unreachable service,
 * About, Help, Exit, and that every activity opens. restart() resets the application object so
 * that remembered choices can be checked across starts.
 */
package com.braderix.smsexport.bundle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.braderix.smsexport.bundle.stubs.Phone;
import com.braderix.smsexport.bundle.stubs.VendorServices;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.LinkedHashMap;
import java.util.Map;

/** The main screen and what it starts: licence check, welcome, register, feedback, About, Help, Exit. */
@RunWith(RobolectricTestRunner.class)
public class SMSExportTest {
	private static final String APP_ID = "com.braderix.smsexport.bundle";
	/**
	 * Shadow of the application; each getNextStartedActivity call takes the next recorded start,
	 * in order.
	 */
	private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
	private VendorServices services;

	@Before
	public void setUp() throws IOException {
		Phone.install();
		services = VendorServices.start();
	}

	@After
	public void tearDown() {
		services.stop();
	}

	/** Waits for the one request to the vendor's services, and checks its address and parameters. */
	private void assertSent(String address, String... params) {
		// The request is sent from a worker thread, so this polls until one arrives and then
		// requires that exactly one was made.
		TestSupport.waitUntil(() -> !services.requests().isEmpty());
		assertEquals(1, services.requests().size());
		Map<String, String> expected = new LinkedHashMap<>();
		// params come as name, value pairs, so an odd count would read past the array; Map
		// equality ignores the insertion order.
		for (int i = 0; i < params.length; i += 2) {
			expected.put(params[i], params[i + 1]);
		}
		assertEquals(address, services.requests().get(0).address);
		assertEquals(expected, services.requests().get(0).params);
	}

	private static SMSExport start() {
		return Robolectric.buildActivity(SMSExport.class).setup().get();
	}

	/** Starts the app again, as after Exit: the app state is reset. */
	private static SMSExport restart() {
		// Resets the state held by the SMSExportApplication instance; the tests rely on choices
		// such as turning off the welcome screen surviving this reset.
		SMSExportApplication.getInstance().reset();
		return start();
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	@Test
	public void mainMenuListsTheFourEntriesAndOpensTheirScreens() {
		TestSupport.licensed();
		SMSExport main = start();
		// A licensed start opens the welcome screen first, so that start is taken off the queue
		// before the menu rows are checked.
		assertEquals(FirstTime.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
		ListView list = (ListView) main.findViewById(R.id.list_main_export);
		String[] names = { "Export", "Schedule", "Search", "Settings" };
		Class<?>[] screens = { ContactFilter.class, ScheduleContactFilter.class, SearchSMS.class, MySetting.class };
		assertEquals(4, list.getAdapter().getCount());
		for (int i = 0; i < 4; i++) {
			View row = list.getAdapter().getView(i, null, list);
			assertEquals(names[i], text(row, R.id.text1));
			assertFalse(text(row, R.id.text2).isEmpty());
			// Each item click must start exactly the screen at the same index in screens.
			shadowOf(list).performItemClick(i);
			assertEquals(screens[i].getName(), app.getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void anUnlicensedStartShowsTheRefusal() {
		SMSExport main = start();
		// Without TestSupport.licensed the check fails: a refusal alert shows, no screen starts,
		// and the licence request carries an empty key.
		assertEquals(TestSupport.string(R.string.invalid_license), TestSupport.alertMessage());
		assertFalse(BundleApp.isPassLicense(main));
		assertNull(app.getNextStartedActivity());
		assertSent("www.license.example/ws/Bundle_Service.aspx", "request_type", "checkLicense",
				"app_id", APP_ID, "postLicenseKey", "", "phone_number", Phone.NUMBER);
	}

	@Test
	public void welcomeShowsUntilUncheckedAndOffersMailAndChat() {
		TestSupport.licensed();
		start();
		assertEquals(FirstTime.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
		FirstTime welcome = Robolectric.buildActivity(FirstTime.class).setup().get();
		CheckBox showNext = (CheckBox) welcome.findViewById(R.id.viewStartup);
		assertTrue(showNext.isChecked());

		welcome.findViewById(R.id.email_id).performClick();
		Intent mail = app.getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		// The mail button starts a SENDTO intent; getSchemeSpecificPart is its address without the
		// scheme.
		assertEquals("support@app-vendor.example", mail.getData().getSchemeSpecificPart());
		assertEquals("SMS Export support", mail.getStringExtra(Intent.EXTRA_SUBJECT));

		// From here on, starting an intent that nothing resolves throws. Only the mail intent is
		// given an app, so the chat button fails and shows launch_gtalk_error. The alert's
		// positive button then starts the mail intent instead.
		app.checkActivities(true);
		ResolveInfo mailApp = new ResolveInfo();
		mailApp.activityInfo = new ActivityInfo();
		mailApp.activityInfo.packageName = "mail.app";
		mailApp.activityInfo.name = "Compose";
		shadowOf(welcome.getPackageManager()).addResolveInfoForIntent(mail, mailApp);
		welcome.findViewById(R.id.gtalk_id).performClick();
		assertEquals(TestSupport.string(R.string.launch_gtalk_error), TestSupport.alertMessage());
		((android.app.AlertDialog) ShadowDialog.getLatestDialog())
				.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work posted by the click before the started activity is checked.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(Intent.ACTION_SENDTO, app.getNextStartedActivity().getAction());

		// Unchecking the box and pressing OK finishes the screen and is remembered, so after a
		// restart no welcome screen starts.
		showNext.setChecked(false);
		welcome.findViewById(R.id.ok_id).performClick();
		assertTrue(welcome.isFinishing());
		restart();
		assertNull(app.getNextStartedActivity());
	}

	@Test
	public void registerAsksOnceForAValidEmail() throws Exception {
		TestSupport.licensed();
		start();
		Dialog register = ShadowDialog.getLatestDialog();
		EditText email = (EditText) register.findViewById(R.id.texteditText);
		email.setText("someone");
		// An invalid address keeps the dialog open with valid_email in the error line.
		register.findViewById(R.id.texteditSubmit).performClick();
		assertTrue(register.isShowing());
		assertEquals(SaleCollectDataUtils.valid_email, text(register.getWindow().getDecorView(), R.id.texteditErrorMsg));

		email.setText("someone@example.org");
		register.findViewById(R.id.texteditSubmit).performClick();
		// A valid address closes the dialog, is kept as the user email and sends one Register
		// request; the thanks alert comes from the worker thread.
		assertFalse(register.isShowing());
		assertEquals("someone@example.org", SaleCollectDataUtils.getUserEmail());
		TestSupport.awaitWorkerAlert(SaleCollectDataUtils.thanks_data);
		assertSent("www.app-vendor.example/crm_ws/PSCRM_Service.aspx", "request_type", "Register",
				"app_id", APP_ID, "user_email", "someone@example.org",
				"user_phone", Phone.NUMBER);
		restart();
		// After a completed register, a restart shows no register dialog: either the latest dialog
		// lacks that field or it is not showing.
		assertFalse(ShadowDialog.getLatestDialog().findViewById(R.id.texteditText) != null
				&& ShadowDialog.getLatestDialog().isShowing());
	}

	/** Points the app's requests at a port where nothing answers. */
	private static void servicesOutOfReach() throws IOException {
		// Port 0 lets the system pick a free port; the socket closes when the try ends, so nothing
		// listens on that port afterwards.
		try (ServerSocket socket = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(socket.getLocalPort()));
		}
	}

	@Test
	public void aRegisterThatDoesNotGoThroughIsToldSo() throws Exception {
		TestSupport.licensed();
		servicesOutOfReach();
		start();
		Dialog register = ShadowDialog.getLatestDialog();
		((EditText) register.findViewById(R.id.texteditText)).setText("someone@example.org");
		register.findViewById(R.id.texteditSubmit).performClick();
		TestSupport.awaitWorkerAlert(SaleCollectDataUtils.send_failed);
	}

	@Test
	public void registerCanBeTurnedOff() {
		TestSupport.licensed();
		start();
		Dialog register = ShadowDialog.getLatestDialog();
		((CheckBox) register.findViewById(R.id.viewStartup)).setChecked(true);
		// With viewStartup checked, cancelling stores the choice. ShadowDialog.reset clears the
		// earlier dialog, so the null check after restart shows that no dialog opened at all.
		register.findViewById(R.id.texteditCancel).performClick();
		ShadowDialog.reset();
		restart();
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void feedbackNeedsNameEmailAndMessage() throws Exception {
		TestSupport.licensed();
		SMSExport main = start();
		// Set before feedback is opened, so the dialog fills its email field with it.
		SaleCollectDataUtils.setUserEmail("someone@example.org");
		shadowOf(main).clickMenuItem(R.id.menu_feedback);
		Dialog feedback = ShadowDialog.getLatestDialog();
		View view = feedback.getWindow().getDecorView();
		assertEquals("someone@example.org", text(view, R.id.your_email));
		// The error line updates as fields are edited, without a submit: an empty name is reported
		// before an empty message, and an empty email outranks an empty message.
		assertEquals(SaleCollectDataUtils.valid_name, text(view, R.id.texteditErrorMsg));
		((EditText) feedback.findViewById(R.id.your_name)).setText("Someone");
		assertEquals(SaleCollectDataUtils.valid_message, text(view, R.id.texteditErrorMsg));
		((EditText) feedback.findViewById(R.id.your_email)).setText("");
		assertEquals(SaleCollectDataUtils.valid_email, text(view, R.id.texteditErrorMsg));
		// Submitting while an error shows leaves the dialog open.
		feedback.findViewById(R.id.texteditSubmit).performClick();
		assertTrue(feedback.isShowing());

		((EditText) feedback.findViewById(R.id.your_email)).setText("someone@example.org");
		((EditText) feedback.findViewById(R.id.your_message)).setText("Works well & fast");
		feedback.findViewById(R.id.texteditSubmit).performClick();
		assertFalse(feedback.isShowing());
		TestSupport.awaitWorkerAlert(SaleCollectDataUtils.thanks_message);
		// The message's & must arrive as part of the feedback value, not split off into another
		// parameter.
		assertSent("www.app-vendor.example/crm_ws/PSCRM_Service.aspx", "request_type", "Feedback",
				"app_id", APP_ID, "user_email", "someone@example.org",
				"user_phone", Phone.NUMBER, "full_name", "Someone", "feedback", "Works well & fast");

		// Out of the service's reach, the user is told that it was not sent.
		servicesOutOfReach();
		shadowOf(main).clickMenuItem(R.id.menu_feedback);
		feedback = ShadowDialog.getLatestDialog();
		((EditText) feedback.findViewById(R.id.your_name)).setText("Someone");
		((EditText) feedback.findViewById(R.id.your_message)).setText("Again");
		feedback.findViewById(R.id.texteditSubmit).performClick();
		TestSupport.awaitWorkerAlert(SaleCollectDataUtils.send_failed);
	}

	@Test
	public void aboutHelpAndExit() {
		About about = Robolectric.buildActivity(About.class).setup().get();
		// About needs no licence and is built directly; its button finishes it and opens the
		// app_site address.
		assertEquals("Version: 1.0", text(about.getWindow().getDecorView(), R.id.strVersion));
		about.findViewById(R.id.Button01).performClick();
		assertTrue(about.isFinishing());
		assertEquals(Uri.parse(TestSupport.string(R.string.app_site)), app.getNextStartedActivity().getData());

		TestSupport.licensed();
		SMSExport main = start();
		shadowOf(main).clickMenuItem(R.id.main_option_help);
		Intent help = app.getNextStartedActivity();
		assertEquals(Help.class.getName(), help.getComponent().getClassName());
		// Built from the started intent; the content view's first child must be the ScrollView
		// that holds help_content.
		Help helpScreen = Robolectric.buildActivity(Help.class, help).setup().get();
		ScrollView scroll = (ScrollView) ((android.view.ViewGroup) helpScreen.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(TestSupport.string(R.string.help_content), ((TextView) scroll.getChildAt(0)).getText().toString());

		// Exit finishes the main screen and puts the application back into its first-time state.
		assertFalse(SMSExportApplication.getInstance().isFirstTime());
		shadowOf(main).clickMenuItem(R.id.main_option_exit);
		assertTrue(main.isFinishing());
		assertTrue(SMSExportApplication.getInstance().isFirstTime());
	}

	@Test
	public void everyScreenOpens() {
		TestSupport.licensed();
		Class<?>[] screens = { SMSExport.class, ContactFilter.class, ScheduleContactFilter.class, SearchSMS.class,
				MySetting.class, Setting.class, About.class, Help.class, FirstTime.class,
				FirstTimePreference.class, ErrorActivity.class };
		// Each listed activity must reach the resumed state without finishing itself;
		// TestSupport.licensed is called first.
		for (Class<?> screen : screens) {
			@SuppressWarnings("unchecked")
			Activity activity = Robolectric.buildActivity((Class<Activity>) screen).setup().get();
			assertFalse(activity.isFinishing());
		}
	}
}
