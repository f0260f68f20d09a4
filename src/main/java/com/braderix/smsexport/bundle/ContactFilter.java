/*
 * Lists the contacts whose SMS sit in the folder chosen by radio buttons (Inbox, Sentbox or all),
 * lets the user tick some, and either exports their conversations to an HTML, XML, CSV or TXT file
 * handed to an e-mail app, or saves a cron schedule for that export. A search runs on a worker
 * thread and hands its result to handlerUpdate, which refills the list the adapter shows. The
 * export dialog serves both modes, chosen by the shared SMSExportApplication action value set
 * before showDialog. Progress dialogs are rebuilt on each use, so the progressDialog field always
 * points at the latest one, which the handlers dismiss. Folder, format, recipient and cron
 * expression are kept in the application's scheduleData.
 */
package com.braderix.smsexport.bundle;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.braderix.smsexport.bundle.email.GMailSender;
import com.braderix.smsexport.bundle.entity.Contact;
import com.braderix.smsexport.bundle.entity.SMS;
import com.braderix.smsexport.bundle.util.FileUtilGrouping;
import com.braderix.smsexport.bundle.util.GmailAppUtil;
import com.braderix.smsexport.bundle.util.InboxContacts;
import com.braderix.smsexport.bundle.util.Misc;
import com.braderix.smsexport.bundle.util.OnValueChangedListener;
import com.braderix.smsexport.bundle.util.ScheduleData;
import com.braderix.smsexport.bundle.viewadapter.ViewContactAdapter;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import org.quartz.CronExpression;

public class ContactFilter extends Activity
{
	/**
	 * Reassigned by every progress case of onCreateDialog; handler and handlerUpdate touch it only
	 * while it is showing.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Created and shown by diaHandler on its first message, dismissed on the second.
	 */
	ProgressDialog progressDialogTest;
	private Button btnExport;
	private Button btnSearch;
	private EditText textLocation;
	private EditText textReceiverEmail;
	private TextView textFileName;
	private RadioButton cbk_csv;
	private RadioButton cbk_html;
	private RadioButton cbk_xml;
	private RadioButton cbk_txt;
	/**
	 * Filled in onCreate; its width sizes the adapter rows and the export button.
	 */
	private static DisplayMetrics metrics;
	private TextView error_mess;
	/**
	 * Dialog ids for showDialog and removeDialog; removing before showing forces onCreateDialog to
	 * build a fresh dialog.
	 */
	private static final int DIALOG_EXPORT = 0;
	private static final int DIALOG_PROGRESS = 1;
	private static final int DIALOG_PROGRESS_1 = 4;
	private static final int DIALOG_PROGRESS_2 = 5;
	/**
	 * Stored in SMSExportApplication.action to tell the shared export dialog whether it exports
	 * now or saves a schedule.
	 */
	private static final int ACTION_EXPORT = 0 ;
	private static final int ACTION_SCHEDULE = 1 ;
	/**
	 * No pattern given, so next run times are formatted in the default short style of the default
	 * locale.
	 */
	private static final DateFormat sDateFormat = new SimpleDateFormat();
	/**
	 * Request code for the settings screen; onActivityResult reloads the export defaults when it
	 * comes back.
	 */
	private static final int ENTER_SETTINGS_RC = 4;
	private Date currentDay;
	boolean resultSentEmail;
	InboxContacts inboxContact;
	private RadioButton radio_checkInbox;
	private RadioButton radio_checkSent;
	private RadioButton radio_checkAll;
	/**
	 * Label of the checked folder, reused in dialog titles, the default file name, the empty-list
	 * message and scheduleData.box.
	 */
	private String smsFolder = "All SMSs";
	SMSExportApplication app = SMSExportApplication.getInstance();
	/**
	 * Bundle key for progress text; a message without it makes handler dismiss the dialog instead.
	 */
	String MSG_KEY = "MSG_KEY";
	/**
	 * Shared by reference with arrAdapter, so it must be changed in place and followed by
	 * notifyDataSetChanged.
	 */
	private java.util.List<Contact> listItem;
	private ListView listView;
	private ViewContactAdapter arrAdapter;
	Button saveButton;
	CronPicker mAutoResetCronPicker;
    TextView mAutoResetNext;

	/**
	 * Callable from any thread, since the text change is posted to handler and applied on its
	 * thread.
	 */
	public void updateWaitMessage(String newMsg){
		Message msg = new Message(); 
		Bundle bundle = new Bundle(); 
		bundle.putString(MSG_KEY, newMsg);
		msg.setData(bundle); 
		handler.sendMessage(msg);
	}
	/**
	 * A message with text under MSG_KEY updates the progress text; an empty one, as the export
	 * thread sends, dismisses the dialog.
	 */
	private final Handler handler = new Handler(){
		public void handleMessage(Message msg){
			if ((progressDialog != null) && (progressDialog.isShowing())){
				if(msg.getData().get(MSG_KEY) == null)
					progressDialog.dismiss();
				else
					progressDialog.setMessage(msg.getData().get(MSG_KEY).toString());
			}
		}
	};
	/**
	 * Runs after the search thread finishes, so the list view is refreshed on the handler's
	 * thread. The contacts found come in the message and replace the list here; a search cancelled
	 * with Back leaves the list as it was. An empty result shows "<folder> is empty." using the
	 * folder that was checked.
	 */
	private final Handler handlerUpdate = new Handler(){
		public void handleMessage(Message msg){
			if ((progressDialog != null) && (progressDialog.isShowing())){
				progressDialog.dismiss();
				listItem.clear();
				// msg.obj is the list built by search(); it is copied into listItem rather than
				// replacing the field, because the adapter holds that list.
				listItem.addAll((List<Contact>) msg.obj);
				if(listItem.size() == 0) {
					error_mess.setVisibility(View.VISIBLE);
					error_mess.setText(smsFolder + " is empty.");
				} else {
					error_mess.setVisibility(View.GONE);
				}
				arrAdapter.notifyDataSetChanged();
			}
		}
	};


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contacts);
		// Kept in a static field and read later by onCreateDialog to size the export button.
		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		inboxContact = new InboxContacts(ContactFilter.this);
		listView = (ListView) findViewById(R.id.contacts_list);
		btnSearch = (Button) findViewById(R.id.btnSearch);
		radio_checkInbox = (RadioButton)findViewById(R.id.checkInbox);
		radio_checkSent = (RadioButton)findViewById(R.id.checkSent);
		radio_checkAll =(RadioButton) findViewById(R.id.checkAll);
		radio_checkInbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					smsFolder = "Inbox";
				}
				// Runs on uncheck as well as check, but only a checked radio changes smsFolder, so
				// box always receives the current folder.
				app.scheduleData.box = smsFolder;
			}
		});
		radio_checkAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					smsFolder = "All SMSs";
				}
				app.scheduleData.box = smsFolder;
			}
		});
		radio_checkSent.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					smsFolder = "Sentbox";
				}
				app.scheduleData.box = smsFolder;
			}
		});
		// Created once here; every later search refills this same list.
		listItem = new ArrayList<Contact>();
		arrAdapter = new ViewContactAdapter(this,listItem,metrics.widthPixels);
		listView.setAdapter(arrAdapter);
		btnSearch.setOnClickListener(btnSearchClickListener());
		currentDay = new Date();
		error_mess = (TextView)findViewById(R.id.error_mess);
	}

	/**
	 * Needs btnExport already looked up, as it relabels it "Save" in schedule mode; the cron
	 * section stays hidden for a plain export.
	 */
	private void setupSchedule(View dialogView)
	{
		View cronSec = dialogView.findViewById(R.id.cron_sec);
		if (SMSExportApplication.getInstance().action == ACTION_SCHEDULE){
			cronSec.setVisibility(View.VISIBLE);
			btnExport.setText("Save");
			mAutoResetCronPicker = (CronPicker) dialogView.findViewById(R.id.editor_auto_reset_cron_picker);
			mAutoResetNext = (TextView) dialogView.findViewById(R.id.editor_auto_reset_next);
			mAutoResetCronPicker.setOnValueChangedListener(new OnValueChangedListener<String>() {

				@Override
				public void onChanged(String oldValue, String newValue) {
					// update the text of the next postDelayed auto reset
					app.scheduleData.newCronExp = newValue;  
					SMSExportApplication.log(getClass().getSimpleName(), "CALLED UPDATING GUI");
					updateGui(); 
				}
			});
			updateGui();
		}else{
			cronSec.setVisibility(View.GONE);
		}
	}

	private void updateGui() {
		// update the text of the next postDelayed auto reset
		final String cronExpression = app.scheduleData.newCronExp;
		boolean enable = app.scheduleData.enable;

		if (cronExpression != null && enable)
		{
			try
			{
				// The next fire time is computed from now; an expression that fails to parse is
				// only printed and leaves the text unchanged.
				CronExpression nextResetExpression = new CronExpression(cronExpression);

				String nextSchedule = getString(R.string.editor_next_auto_reset_scheduled,
						sDateFormat.format(nextResetExpression.getNextValidTimeAfter(new Date())));
				mAutoResetNext.setText(nextSchedule);
			}
			catch (ParseException e) {
				e.printStackTrace();
			}
		} else {
			if(cronExpression == null)
				mAutoResetNext.setText(R.string.editor_next_auto_reset_not_scheduled);
			else
				mAutoResetNext.setText(R.string.editor_next_auto_not_enable);
		}

		// update cron expression
		if (!Misc.areEqual(mAutoResetCronPicker.getCronExpression(), cronExpression)){
			// Pushed to the picker only when Misc.areEqual reports a difference, so a value that
			// just came from the picker is not written back.
			mAutoResetCronPicker.setCronExpression(cronExpression);
		}
	}

	/**
	 * Copies the dialog's choices into scheduleData, then starts the cron job or stops it, both
	 * keyed on the same Exporter intent.
	 */
	private void schedule()
	{
		SMSExportApplication app = SMSExportApplication.getInstance();
		Intent exporter = Exporter.createSenderIntent(getIntent().getData());
		boolean isHtml = cbk_html.isChecked();
		boolean isXML = cbk_xml.isChecked();
		boolean isCsv = cbk_csv.isChecked();
		boolean isTxt = cbk_txt.isChecked();
		// The later checks win, so with TXT and HTML both checked TXT is stored; with none checked
		// exportedOpt keeps its previous value.
		if(isHtml)
			app.scheduleData.exportedOpt = ScheduleData.HTML;
		if(isXML)
			app.scheduleData.exportedOpt = ScheduleData.XML;
		if(isCsv)
			app.scheduleData.exportedOpt = ScheduleData.CSV;
		if(isTxt)
			app.scheduleData.exportedOpt = ScheduleData.TXT;
		app.scheduleData.mailTo = textReceiverEmail.getText().toString();

		// A disabled schedule or a missing expression both stop the job rather than leave an old
		// one running.
		if(app.scheduleData.newCronExp != null && app.scheduleData.enable) {
			SMSExportApplication.log(getClass().getSimpleName(), "SCHEDULE JOB");
			CronScheduler.scheduleJob(getApplicationContext(), exporter, app.scheduleData.newCronExp);
		}
		else
		{
			SMSExportApplication.log(getClass().getSimpleName(), "STOP SCHEDULE JOB");
			CronScheduler.stopScheduledJob(ContactFilter.this, exporter);
		}
	}

	/**
	 * commit() writes synchronously into the private preferences file named by MySetting.
	 */
	public void SaveSetting(String key, String value) {
		SharedPreferences settings = getSharedPreferences(MySetting.MY_SETTINGs, MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(key, value);
		editor.commit();
	}

	private Button.OnClickListener btnSearchClickListener(){ 
		return new Button.OnClickListener() { 
			public void onClick(View v) { 
				// Removed first, so that the dialog is built again and progressDialog is the one shown.
				removeDialog(DIALOG_PROGRESS);
				showDialog(DIALOG_PROGRESS);
				updateWaitMessage(getString(R.string.process_waiting));
				// The content query runs off the UI thread; only handlerUpdate touches the views.
				new Thread() {
					@Override
					public void run() {
						handlerUpdate.obtainMessage(0, search()).sendToTarget();
					}
				}.start();
			}
		};
	}

	/**
	 * Runs on the search worker thread and returns the contacts of the checked folder, for
	 * handlerUpdate to put in the list. If no folder radio is checked, none are found.
	 */
	private List<Contact> search() {
		// Radio states are read here on the worker thread; the first checked radio in the order
		// Inbox, Sent, All decides the query.
		List<Contact> found = new ArrayList<Contact>();
		if(radio_checkInbox.isChecked())
			found.addAll(inboxContact.getAllContact(InboxContacts.uriStrInbox));
		else if (radio_checkSent.isChecked())
			found.addAll(inboxContact.getAllContact(InboxContacts.uriStrSent));
		else if (radio_checkAll.isChecked())
			found.addAll(inboxContact.getAllContact(InboxContacts.uriStrSMS));
		return found;
	}

	/**
	 * Any error while collecting SMS is swallowed and treated as an empty selection, which shows a
	 * toast instead of the dialog.
	 */
	private void exportAndSendMail(){
		List<SMS> smsInboxList = new ArrayList<SMS>();
		try
		{
			smsInboxList = getAllSMSSelected(); 
		}
		catch (Exception e){}
		if(smsInboxList.size() == 0)
		{
			ViewUtils.showToast(getRS(R.string.no_sms_exported));
		} else {
			SMSExportApplication.getInstance().action = ACTION_EXPORT;
			showDialog(DIALOG_EXPORT);
		}
	}

	private void showSchedule() {
		SMSExportApplication.getInstance().action = ACTION_SCHEDULE;
		showDialog(DIALOG_EXPORT);
	}

	/**
	 * Flattens the SMS of every ticked contact in list order; nothing ticked gives an empty list.
	 */
	private List<SMS> getAllSMSSelected(){
		int sizeList = listItem.size();
		List<SMS>listTotal = new ArrayList<SMS>();
		for(int i = 0 ;i <  sizeList ; i++){
			Contact contact = listItem.get(i);
			if(contact.isSelected()){
				List<SMS> listSMS = contact.getListSMS();
				listTotal.addAll(listSMS);
			}
		}
		return listTotal;
	}	

	private final String getRS(int resId) {
		return getResources().getString(resId);
	}

	/**
	 * Both prompts open the settings screen for a result, so the export form is reloaded when it
	 * returns.
	 */
	private void askCompanyProfile() {
		final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent company_profile = new Intent(ContactFilter.this, MySetting.class);
				startActivityForResult(company_profile, ENTER_SETTINGS_RC);

			}
		};
		ViewUtils.showOkDialog(this, R.string.ask_email_account, listener);
	}
	private void askCompanyProfile_incorrect() {
		final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent company_profile = new Intent(ContactFilter.this, MySetting.class);
				startActivityForResult(company_profile, ENTER_SETTINGS_RC);

			}
		};
		ViewUtils.showOkDialog(this, R.string.incorrect_account, listener);
	}
	/**
	 * Sender address, password and recipient must all be non-blank, and the configuration must
	 * exist, before a test mail connection is tried.
	 */
	private void testConnection() {
		Properties prop = Misc.readConfiguration(); 
		if(prop != null) {
			String emailFrom = prop.getProperty(MySetting.KEY_DEFAULT_EMAILFROM);
			String emailPass = prop.getProperty(MySetting.KEY_DEFAULT_EMAILFROM_PASS);
			String emailTo = prop.getProperty(MySetting.KEY_DEFAULT_EMAILTO);
			if(emailFrom == null || emailFrom.trim().length() == 0 
					|| emailPass == null || emailPass.trim().length() == 0
					|| (emailTo == null || emailTo.trim().length() == 0))
			{
				askCompanyProfile();
			}
			else
			{
				// The first empty message makes diaHandler show the checking dialog before the
				// test starts.
				diaHandler.sendEmptyMessage(0);
				// The Gmail suffix resource is appended to the stored sender name; the test
				// reports back through diaHandler.
				new GMailSender((emailFrom + getString(R.string.gmail_ext)), emailPass).testConnection(ContactFilter.this, diaHandler, emailTo);
			}
		}else
			askCompanyProfile();
	}

	/**
	 * Serves two rounds: with no test dialog showing it creates one; with it showing it dismisses
	 * it and reads the outcome.
	 */
	Handler diaHandler = new Handler() {
		public void handleMessage(Message msg) {
			if ((progressDialogTest != null) && (progressDialogTest.isShowing())){
				progressDialogTest.dismiss();
				// what 0 means the connection test passed and opens the schedule dialog; any other
				// value asks to correct the account.
				boolean test = (msg.what == 0) ;
				if(test){
					showSchedule();
				}
				else
				{
					askCompanyProfile_incorrect();
				}

			} else {
				progressDialogTest = new ProgressDialog(ContactFilter.this);
				progressDialogTest.setMessage(getString(R.string.check_email_setting));
				progressDialogTest.setIndeterminate(true);
				progressDialogTest.setCancelable(true);
				progressDialogTest.show();

			}
		}
	};
	/**
	 * Dialogs are built per id; every caller removes the id first, so the export dialog always
	 * reflects the current action and folder.
	 */
	@Override
	protected Dialog onCreateDialog(int id)
	{
		AlertDialog.Builder builder;
		AlertDialog dialogExport;
		View optionView;
		switch (id)
		{
		case DIALOG_EXPORT:
			optionView = LayoutInflater.from(this).inflate(R.layout.export, null);
			// Looked up before setupSchedule, which relabels this button.
			btnExport = (Button) optionView.findViewById(R.id.export_btn_export);
			setupSchedule(optionView);
			builder = new AlertDialog.Builder(this).setTitle(getRS(R.string.sms_exporting)).setView(optionView);
			dialogExport = builder.create();
			dialogExport.setIcon(R.drawable.email_send_no_48);
			// In schedule mode the title names the folder, e.g. "Schedule <exporting text>
			// (Inbox)".
			if(SMSExportApplication.getInstance().action == ACTION_SCHEDULE)
				dialogExport.setTitle("Schedule " + getRS(R.string.sms_exporting) + " (" + smsFolder + ")");
			else
				dialogExport.setTitle(getRS(R.string.sms_exporting));
			cbk_html = (RadioButton) optionView.findViewById(R.id.export_pdf);
			cbk_xml = (RadioButton) optionView.findViewById(R.id.export_xml);
			cbk_csv = (RadioButton) optionView.findViewById(R.id.export_cvs);
			cbk_txt = (RadioButton) optionView.findViewById(R.id.export_txt);
			textReceiverEmail = (EditText) optionView.findViewById(R.id.export_text_email);
			textLocation = (EditText) optionView.findViewById(R.id.export_text_location);
			textFileName = (TextView) optionView.findViewById(R.id.export_text_filename);
			loadExportFormDefault();

			// The default name is the folder plus "_sms_" plus the day, month abbreviation and
			// year; the extension is added later by format.
			String currentDayStr = android.text.format.DateFormat.format("ddMMMyyyy", currentDay).toString();

			String namefile =smsFolder + "_sms_" + currentDayStr ;
			textFileName.setText(namefile);
			SMSExportApplication.log(getClass().getSimpleName(),"SET FOR LOCATION="+namefile);
			// Half the screen width less 20 px, e.g. 720 px gives a 340 px button.
			int btnSize = metrics.widthPixels/2 - 20;
			btnExport.setWidth(btnSize);
			btnExport.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					// Recipient and folder are saved on both paths, before the action is checked.
					SaveSetting(MySetting.KEY_DEFAULT_EMAILTO, textReceiverEmail.getText().toString());
					SaveSetting(MySetting.KEY_DEFAULT_LOCATION, textLocation.getText().toString());
					if(SMSExportApplication.getInstance().action == ACTION_EXPORT ){
						removeDialog(DIALOG_PROGRESS_1);
						showDialog(DIALOG_PROGRESS_1);
						new Thread() { 
							public void run() { 
								// The worker gets its own Looper so that toasts and dialogs raised
								// during export have a queue on this thread.
								Looper.prepare(); 
								String failure = exportSMS();
								// An empty message dismisses the processing dialog whether or not
								// the export succeeded.
								handler.sendEmptyMessage(0);
								// exportSMS returns a failure message when the folder, the file or
								// the mail failed, and "" otherwise.
								if(failure.length() > 0)
									export_failed();
								else
									ViewUtils.quitLoopWhenDone(null);
								// Blocks until the loop is quit; both outcomes first pass through
								// ViewUtils.quitLoopWhenDone, with the shown dialog on failure and
								// null on success.
								Looper.loop(); 
								Looper.myLooper().quit(); 
							} 
						}.start(); 
					}
					else{
						schedule();
					}
					// Runs right after the thread starts, so the form closes while the export
					// still reads its fields.
					removeDialog(DIALOG_EXPORT);
				}
			});
			// Cancelling also removes the dialog, so the next show rebuilds it.
			dialogExport.setOnCancelListener(new DialogInterface.OnCancelListener()
			{
				public void onCancel(DialogInterface dialog)
				{
					removeDialog(DIALOG_EXPORT);
				}
			});
			return dialogExport;
		case DIALOG_PROGRESS:
			// Each progress case replaces the shared field, so the handlers act on the dialog just
			// shown.
			progressDialog = new ProgressDialog(ContactFilter.this);
			progressDialog.setMessage(getString(R.string.process_waiting));
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(true);
			return progressDialog;
		case DIALOG_PROGRESS_1:
			progressDialog = new ProgressDialog(ContactFilter.this);
			progressDialog.setMessage(getString(R.string.sdcard_sms_processing));
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(true);
			return progressDialog;
		case DIALOG_PROGRESS_2:
			progressDialog = new ProgressDialog(ContactFilter.this);
			progressDialog.setMessage(getString(R.string.sending_sms_processing));
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(true);

			return progressDialog;
		}
		return null;
	}
	/**
	 * Returns an empty string on success and on the early returns that show a toast. It returns a
	 * failure message when the folder or file could not be created, or the file could not be
	 * handed to an e-mail app.
	 */
	private String exportSMS()
	{
		// export the selected conversations to a file in the chosen folder and mail it
		String location = textLocation.getText().toString();
		// A null result means the folder could not be created, which yields the folder failure
		// message.
		String location_exp = Misc.createExportFolder(location);

		String hasImported = "";
		if (location_exp != null)
		{
			String _filename_sms_inbox;
			boolean isHtml = cbk_html.isChecked();
			boolean isXML = cbk_xml.isChecked();
			boolean isCsv = cbk_csv.isChecked();
			boolean isTxt = cbk_txt.isChecked();
			List<SMS> smsInboxList = new ArrayList<SMS>();
			try
			{
				smsInboxList = getAllSMSSelected(); 
			}
			catch (Exception e){}
			if(smsInboxList.size() == 0)
			{
				ViewUtils.showToast(getRS(R.string.no_sms_exported));
				return hasImported;
			}
			// Empty after trimming is rejected with a toast and no file is written.
			_filename_sms_inbox = textFileName.getText().toString().trim();
			if(_filename_sms_inbox.length() == 0)
			{
				ViewUtils.showToast(getRS(R.string.require_file_name));
				return hasImported;
			}
			// Only the contacts left checked are written.
			List<Contact> selected = new ArrayList<Contact>();
			for (Contact contact : listItem)
				if (contact.isSelected())
					selected.add(contact);
			// Format checks run in the order HTML, XML, CSV, TXT; CSV and TXT share one writer and
			// differ only by extension.
			if (isHtml)
			{ 
				_filename_sms_inbox = _filename_sms_inbox +  ".html";
				resultEX = FileUtilGrouping.exportHTMLSMS(selected, location_exp, _filename_sms_inbox, smsFolder) ;
			}
			else if (isXML)
			{
				_filename_sms_inbox = _filename_sms_inbox +  ".xml";
				resultEX = FileUtilGrouping.exportXMLSMS(selected, location_exp, _filename_sms_inbox, smsFolder) ;
			}
			else if (isCsv)
			{
				_filename_sms_inbox = _filename_sms_inbox + ".csv";
				resultEX = FileUtilGrouping.exportCSVTXTSMS(selected, location_exp, _filename_sms_inbox, smsFolder);
			}
			else if (isTxt)
			{
				_filename_sms_inbox = _filename_sms_inbox + ".txt";
				resultEX = FileUtilGrouping.exportCSVTXTSMS(selected, location_exp, _filename_sms_inbox, smsFolder);
			}else
			{ 
				ViewUtils.showToast(getRS(R.string.choose_file_type));
				return hasImported;
			}

			if(resultEX)
			{
				String persional = getRS(R.string.app_name);
				String subject =  getRS(R.string.email_subject);
				String bodyContent = getRS(R.string.email_content); 
				// The attachment path joins the folder and the name with its extension, e.g.
				// "<folder>/Inbox_sms_<day>.csv".
				resultSentEmail = sendMail(persional, subject, bodyContent, location_exp + "/" +_filename_sms_inbox); 
				if(!resultSentEmail)
					hasImported = getRS(R.string.launch_email_error);
			}else
			{
				hasImported = getRS(R.string.export_file_failed);
			}
		} else
		{
			hasImported = getRS(R.string.create_folder_failed);
		}
		return hasImported;
	}


	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.export_menu_option, menu);
		return true;
	}
	/**
	 * Any exception from handing the file to the mail app gives false; recipients are the trimmed
	 * dialog text.
	 */
	private boolean sendMail(String persional, String subject, String bodyContent, String attachedFile)
	{
		final String recipients = textReceiverEmail.getText().toString().trim();

		boolean result = false;
		GmailAppUtil gmailSender = new GmailAppUtil(ContactFilter.this); 
		try
		{
			gmailSender.sendingASingleFile(recipients, subject, bodyContent, new File(attachedFile));
			result = true;
		}
		catch (Exception e)
		{ 
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	/**
	 * Without a stored configuration the fields keep whatever they already hold.
	 */
	private void loadExportFormDefault()
	{
		Properties prop = Misc.readConfiguration(); 
		if(prop != null)
		{
			textReceiverEmail.setText(prop.getProperty(MySetting.KEY_DEFAULT_EMAILTO));
			textLocation.setText(prop.getProperty(MySetting.KEY_DEFAULT_LOCATION));
		}
	}
	/**
	 * Runs on the export worker thread, whose Looper lets this dialog be shown there.
	 */
	private void export_failed()
	{
		final DialogInterface.OnClickListener yeslistener = new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();

			}
		};
		ViewUtils.quitLoopWhenDone(ViewUtils.showOkDialog(this, R.string.export_fail, yeslistener));
	}



	/**
	 * Returns true only for the two handled items.
	 */
	public boolean onMenuItemSelected(int featureId, MenuItem item) 
	{
		boolean result = false;
		switch (item.getItemId()) 
		{

		case R.id.menu_back:
			finish();
			result = true;
			break;
		case R.id.export:
			exportAndSendMail();
			result = true;
			break;
		}
		return result;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The form is reloaded for this request code whatever result code came back.
		if(requestCode == ENTER_SETTINGS_RC) {
			loadExportFormDefault();
		}
	}

	/**
	 * Set by exportSMS to the writer's outcome; it keeps its last value between exports.
	 */
	boolean resultEX = true;
	/**
	 * Only dismisses the dialog it is attached to.
	 */
	final DialogInterface.OnClickListener yeslistener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	};
}
