/*
 * Lets the user pick an SMS box, check the configured Gmail account, and then either save a cron
 * schedule for exporting or run a one-off export that writes a file and emails it. The schedule
 * button and the schedule menu item both start testConnection, and its result arrives on
 * diaHandler. On success, the shared application action is switched to schedule and the export
 * dialog opens. That dialog's button either registers or cancels a job through CronScheduler, or
 * starts a worker thread that runs exportSMS and reports progress back through handler. The box,
 * cron expression, format and recipient are kept in the application's scheduleData, and app.action
 * decides which mode the dialog is built in.
 */
package com.braderix.smsexport.bundle;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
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
import com.braderix.smsexport.bundle.util.InboxContacts;
import com.braderix.smsexport.bundle.util.Misc;
import com.braderix.smsexport.bundle.util.OnValueChangedListener;
import com.braderix.smsexport.bundle.util.ScheduleData;
import com.braderix.smsexport.bundle.viewadapter.ViewContactAdapter;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import org.quartz.CronExpression;

public class ScheduleContactFilter extends Activity {
	private List<Contact> listItem;
	private ListView listView;
	private ViewContactAdapter arrAdapter;
	private Button btnSearch;
	InboxContacts inboxContact;
	/**
	 * Screen metrics filled in onCreate; the width sizes the list adapter rows and the export
	 * button.
	 */
	private static DisplayMetrics metrics;
	/**
	 * Current box, starting as "All SMSs" and replaced by the checked radio button; it names the
	 * export file, appears in the schedule dialog title and is passed to every exporter.
	 */
	private String smsFolder = "All SMSs";
	private RadioButton radio_checkInbox, radio_checkSent, radio_checkAll;
	private Button btnExport;
	private RadioButton cbk_html, cbk_xml, cbk_csv, cbk_txt;
	private EditText textReceiverEmail, textLocation;
	private TextView textFileName;
	private ProgressDialog progressDialog;
	/**
	 * Ids for showDialog and onCreateDialog; the ACTION values are stored in the application's
	 * action field to choose between a one-off export and saving a schedule.
	 */
	private static final int DIALOG_EXPORT = 0;
	private static final int DIALOG_PROGRESS = 1;
	private static final int ACTION_EXPORT = 0;
	private static final int ACTION_SCHEDULE = 1;
	/**
	 * Set once in onCreate, so the default file name carries the day the activity was created, not
	 * the day the dialog opens.
	 */
	private Date currentDay;
	/**
	 * Formatter with the default locale pattern, used for the next-run text in updateGui.
	 */
	private static final DateFormat sDateFormat = new SimpleDateFormat();
	/**
	 * Written by the export worker thread and read back on that same thread after exportSMS
	 * returns.
	 */
	boolean resultSentEmail;
	boolean resultEX = true;
	/** EDIT SCHEDULE */
	CronPicker mAutoResetCronPicker;
	TextView mAutoResetNext;
	/** END DEF */

	public void updateWaitMessage(String newMsg) {
		// A message carrying MSG_KEY changes the progress text, while handler treats a message
		// without it as a request to dismiss.
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putString(MSG_KEY, newMsg);
		msg.setData(bundle);
		// handler belongs to the thread that built the activity, so the export worker can call
		// this.
		handler.sendMessage(msg);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.schecontacts);

		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		inboxContact = new InboxContacts(this);

		listView = (ListView) findViewById(R.id.contacts_list);
		btnSearch = (Button) findViewById(R.id.btnSearch);
		btnSearch.setText(R.string.schedule);
		radio_checkInbox = (RadioButton) findViewById(R.id.checkInbox);
		radio_checkSent = (RadioButton) findViewById(R.id.checkSent);
		radio_checkAll = (RadioButton) findViewById(R.id.checkAll);
		// Each box listener writes box even when its button is unchecked, but it writes the
		// current smsFolder. When switching from Inbox to Sentbox, whichever of the two callbacks
		// runs last therefore still leaves box as "Sentbox".
		radio_checkInbox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

						if (isChecked) {
							smsFolder = "Inbox";
						}
						app.scheduleData.box = smsFolder;
					} // onCheckedChanged
				});
		radio_checkAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				if (isChecked) {
					smsFolder = "All SMSs";
				}
				app.scheduleData.box = smsFolder;
			} // onCheckedChanged
		});
		radio_checkSent
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

						if (isChecked) {
							smsFolder = "Sentbox";
						}
						app.scheduleData.box = smsFolder;
					} // onCheckedChanged
				});

		// The adapter shares this list, and getAllSMSSelected and the exporters read it.
		listItem = new ArrayList<Contact>();
		arrAdapter = new ViewContactAdapter(this, listItem, metrics.widthPixels);
		listView.setAdapter(arrAdapter);
		// The relabelled button, like the schedule menu item, tests the mail account first.
		btnSearch.setOnClickListener(btnSearchClickListener());
		currentDay = new Date();


	}
	/**
	 * OK dialog for a failed account test; its OK button opens MySetting so the account can be
	 * corrected.
	 */
	private void askCompanyProfile_incorrect() {
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent company_profile = new Intent(ScheduleContactFilter.this,
						MySetting.class);
				startActivity(company_profile);
			}
		};
		ViewUtils.showOkDialog(this, R.string.incorrect_account, listener);
	}
	private void testConnection() {
		// host config setting / user config setting
		Properties prop = Misc.readConfiguration();
		// Sender name, password and recipient must all be present and non-blank; otherwise the
		// user is asked to set the account up.
		if (prop != null) {
			String emailFrom = prop.getProperty(MySetting.KEY_DEFAULT_EMAILFROM);
			String emailPass = prop.getProperty(MySetting.KEY_DEFAULT_EMAILFROM_PASS);

			// emailTo
			String emailTo = prop.getProperty(MySetting.KEY_DEFAULT_EMAILTO);

			if (emailFrom == null || emailFrom.trim().length() == 0 || emailPass == null
					|| emailPass.trim().length() == 0 || emailTo == null || emailTo.trim().length() == 0) {
				// section config send email
				// need to setting more deeply: gmail account/password send to

				askCompanyProfile();
			} else {
				// Sends the first diaHandler message, which only shows the progress dialog; the
				// value of what is ignored on this call because no test dialog is set yet.
				diaHandler.sendEmptyMessage(0);
				// The stored sender is a user name, and gmail_ext is appended to form the address,
				// as sendMail also does.
				GMailSender sender = new GMailSender(emailFrom + getString(R.string.gmail_ext),
						emailPass);

				// diaHandler treats a result message with what 0 as success, which opens the
				// schedule form.
				sender.testConnection(this, diaHandler,emailTo
						);
			}
		} else {
			// section config send email
			// need to setting more deeply: gmail account/password send to
			askCompanyProfile();
		}
	}

	/**
	 * In schedule mode the cron section is shown, the button becomes Save, and each picker change
	 * is stored in newCronExp and redisplayed. In export mode the section is hidden and the picker
	 * fields stay unset.
	 */
	private void setupSchedule(View dialogView) {
		View cronSec = dialogView.findViewById(R.id.cron_sec);
		if (SMSExportApplication.getInstance().action == ACTION_SCHEDULE) {
			cronSec.setVisibility(View.VISIBLE);
			btnExport.setText("Save");
			mAutoResetCronPicker = (CronPicker) dialogView.findViewById(R.id.editor_auto_reset_cron_picker);
			mAutoResetNext = (TextView) dialogView.findViewById(R.id.editor_auto_reset_next);
			mAutoResetCronPicker.setOnValueChangedListener(new OnValueChangedListener<String>() {
				@Override
				public void onChanged(String oldValue, String newValue) {
					app.scheduleData.newCronExp = newValue;
					SMSExportApplication.log(getClass().getSimpleName(),"CALLED UPDATING GUI");
					updateGui();
				}
			});
			updateGui();
		} else {
			cronSec.setVisibility(View.GONE);
		}

	}

	/**
	 * Picks one of three texts: the next run after now when a cron is set and enabled, "not
	 * scheduled" when there is no cron, and "not enabled" when a cron exists but is disabled.
	 */
	private void updateGui() {
		String cronExpression = app.scheduleData.newCronExp;
		boolean enable = app.scheduleData.enable;
		if (cronExpression != null && enable) {
			CronExpression nextResetExpression;
			try {
				nextResetExpression = new CronExpression(cronExpression);
				String nextSchedule = getString(R.string.editor_next_auto_reset_scheduled,
						sDateFormat.format(nextResetExpression.getNextValidTimeAfter(new Date())));
				mAutoResetNext.setText(nextSchedule);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		} else if (cronExpression == null) {
			mAutoResetNext.setText(R.string.editor_next_auto_reset_not_scheduled);
		} else {
			mAutoResetNext.setText(R.string.editor_next_auto_not_enable);
		}
		// Pushes the stored expression into the picker only when it differs, so a value that just
		// came from the picker is not set back into it.
		if (!Misc.areEqual(mAutoResetCronPicker.getCronExpression(), cronExpression)) {
			mAutoResetCronPicker.setCronExpression(cronExpression);
		}
	}

	/**
	 * Stores the chosen format and recipient in scheduleData, then registers or cancels the cron
	 * job for the sender intent built from this activity's data Uri.
	 */
	private void schedule() {
		SMSExportApplication app = SMSExportApplication.getInstance();
		Uri uri = getIntent().getData();
		Intent exporter = Exporter.createSenderIntent(uri);
		boolean isHTML = cbk_html.isChecked();
		boolean isXML = cbk_xml.isChecked();
		boolean isCSV = cbk_csv.isChecked();
		boolean isTXT = cbk_txt.isChecked();
		// The checks run in HTML, XML, CSV, TXT order and each one overwrites exportedOpt, so the
		// later match wins; with none checked, the previous value stays.
		if (isHTML) {
			app.scheduleData.exportedOpt = ScheduleData.HTML;
		}
		if (isXML) {
			app.scheduleData.exportedOpt = ScheduleData.XML;
		}
		if (isCSV) {
			app.scheduleData.exportedOpt = ScheduleData.CSV;
		}
		if (isTXT) {
			app.scheduleData.exportedOpt = ScheduleData.TXT;
		}
		app.scheduleData.mailTo = textReceiverEmail.getText().toString();
		// Otherwise any job for the same intent is stopped, so clearing or disabling the cron and
		// pressing Save cancels the schedule.
		if (app.scheduleData.newCronExp != null && app.scheduleData.enable) {
			SMSExportApplication.log(getClass().getSimpleName(),"SCHEDULE JOB");
			CronScheduler.scheduleJob(getApplicationContext(), exporter, app.scheduleData.newCronExp);
		} else {
			SMSExportApplication.log(getClass().getSimpleName(),"STOP SCHEDULE JOB");
			CronScheduler.stopScheduledJob(this, exporter);
		}

	}

	public void SaveSetting(String name, String value) {
		// Mode 0 is private, a repeated name overwrites the old value, and commit writes before
		// returning.
		SharedPreferences settings = getSharedPreferences(MySetting.MY_SETTINGs, 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(name, value);
		editor.commit();
	}

	private View.OnClickListener btnSearchClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				testConnection();
			}

		};

	}

	private void showSchedule() {
		SMSExportApplication app = SMSExportApplication.getInstance();
		// Set before showDialog so that onCreateDialog builds the schedule form.
		app.action = ACTION_SCHEDULE;
		showDialog(DIALOG_EXPORT);

	}

	/**
	 * Concatenates the SMS lists of the selected contacts in list order; an empty result means
	 * nothing was selected.
	 */
	private List<SMS> getAllSMSSelected() {
		int sizeList = listItem.size();
		List<SMS> listTotal = new ArrayList<SMS>();
		for (int i = 0; i < sizeList; i++) {
			Contact contact = listItem.get(i);
			if (contact.isSelected()) {
				List<SMS> listSMS = contact.getListSMS();
				listTotal.addAll(listSMS);
			}
		}
		return listTotal;
	}

	final DialogInterface.OnClickListener yeslistener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int whichButton) {
			dialog.dismiss();

		}
	};

	/***
	 * get string resource
	 */
	private final String getRS(int id) {
		return ScheduleContactFilter.this.getString(id);
	}

	/**
	 * Yes opens MySetting; the dialog is returned so the export worker can hand it to
	 * quitLoopWhenDone.
	 */
	private AlertDialog askCompanyProfile() {
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent company_profile = new Intent(ScheduleContactFilter.this,
						MySetting.class);
				startActivity(company_profile);
			}
		};
		return ViewUtils.showYesNoDialog(this, R.string.ask_notset_account, listener);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog dialog = null;
		LayoutInflater factory = null;
		View textEntryView = null;
		switch (id) {
			case DIALOG_EXPORT:
				factory = LayoutInflater.from(this);
				// Inflated afresh each time because the dialog is removed after Save or cancel;
				// btnExport must be found before setupSchedule relabels it.
				textEntryView = factory.inflate(R.layout.export, null);
				btnExport = (Button) textEntryView.findViewById(R.id.export_btn_export);
				// if schedule action table = scheduleEdit
				setupSchedule(textEntryView);
				dialog = new AlertDialog.Builder(this).setTitle(getRS(R.string.sms_exporting))
						.setView(textEntryView).create();
				dialog.setIcon(R.drawable.email_send_no_48);
				// In schedule mode the title also names the current box, for example ending in
				// "(Inbox)".
				if (SMSExportApplication.getInstance().action == ACTION_SCHEDULE) {
					dialog.setTitle("Schedule " + getRS(R.string.sms_exporting) + " ("
							+ smsFolder + ")");
				} else
					dialog.setTitle(getRS(R.string.sms_exporting));
				cbk_html = (RadioButton) textEntryView.findViewById(R.id.export_pdf);
				cbk_xml = (RadioButton) textEntryView.findViewById(R.id.export_xml);
				cbk_csv = (RadioButton) textEntryView.findViewById(R.id.export_cvs);
				cbk_txt = (RadioButton) textEntryView.findViewById(R.id.export_txt);
				textReceiverEmail = (EditText) textEntryView.findViewById(R.id.export_text_email);
				textLocation = (EditText) textEntryView.findViewById(R.id.export_text_location);
				textFileName = (TextView) textEntryView.findViewById(R.id.export_text_filename);
				// set default value:
				loadExportFormDefault();
				// set time file

				String currentDayStr = android.text.format.DateFormat.format("ddMMMyyyy", currentDay).toString();
				// For the Sentbox box this gives "Sentbox_sms_" plus the day as ddMMMyyyy;
				// exportSMS adds the extension.
				String namefile = smsFolder + "_sms_" + currentDayStr;
				textFileName.setText(namefile);
				SMSExportApplication.log(getClass().getSimpleName(), "SET FOR LOCATION=" + namefile);
				// Half the screen width less 20 pixels, for example 340 on a 720-pixel-wide
				// screen.
				int btnSize = metrics.widthPixels / 2 - 20;
				btnExport.setWidth(btnSize);
				btnExport.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// remember this value for testing schedule or email
						SaveSetting(MySetting.KEY_DEFAULT_EMAILTO, textReceiverEmail.getText()
								.toString());
						SaveSetting(MySetting.KEY_DEFAULT_LOCATION, textLocation.getText()
								.toString());
						if (SMSExportApplication.getInstance().action == ACTION_EXPORT) {
							// The progress dialog exists before the thread starts, so handler has
							// something to update and dismiss.
							showDialog(DIALOG_PROGRESS);
							updateWaitMessage(getString(R.string.sdcard_phones_processing));
							Thread t = new Thread() {
								@Override
								public void run() {
									// Toasts and dialogs created on a thread need a Looper there;
									// Looper.loop below then runs this thread's message loop until
									// it is quit.
									Looper.prepare();
									// Each export starts from these, so none is left from an earlier one.
									resultEX = true;
									resultSentEmail = false;
									String result = exportSMS();
									// An empty message dismisses the progress dialog before any
									// result dialog appears.
									handler.sendEmptyMessage(0);

									// A folder failure sets resultEX false and shows the failure
									// dialog. A mail failure leaves resultEX true and
									// resultSentEmail false, so neither dialog appears here,
									// because exportSMS has already asked about the account.
									if (!resultEX) {
										export_failed();
									} else {
										if (resultSentEmail) {
											export_succ();
										}
									}
									// An empty result means that only a toast was shown.
									if (result.length() == 0) {
										ViewUtils.quitLoopWhenDone(null);
									}
									Looper.loop();

									Looper.myLooper().quit();

								}
							};
							t.start();
						}else {
							schedule();

						}
						// Removing rather than dismissing makes the next showDialog rebuild the
						// form in whatever mode is current then.
						removeDialog(DIALOG_EXPORT);
					}
				});
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						removeDialog(DIALOG_EXPORT);
					}
				});
				break;
			case DIALOG_PROGRESS:
				// Cancelable, so Back can close it while the worker goes on; handler checks
				// isShowing before touching it.
				progressDialog = new ProgressDialog(this);
				progressDialog.setMessage(getString(R.string.process_waiting));
				progressDialog.setIndeterminate(true);
				progressDialog.setCancelable(true);
				dialog = progressDialog;
				break;
		}
		return dialog;
	}

	ProgressDialog progressDialogTest;
	// first message shows the progress dialog, the second reports the connection test result
	Handler diaHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The test's result comes while its progress dialog is set, even if Back closed it.
			if (progressDialogTest != null) {
				progressDialogTest.dismiss();
				progressDialogTest = null;
				boolean test = false;
				// Only what 0 counts as success; any other value sends the user to correct the
				// account.
				if(msg.what==0)test=true;
				if (test) {
					showSchedule();
				} else {
					askCompanyProfile_incorrect();
				}
			} else {
				// No test dialog is set yet, so one is created and kept until the result message
				// arrives.
				progressDialogTest = new ProgressDialog(ScheduleContactFilter.this);
				progressDialogTest.setMessage(getString(R.string.check_email_setting));
				progressDialogTest.setIndeterminate(true);
				progressDialogTest.setCancelable(true);
				progressDialogTest.show();
			}

		}
	};

	/**
	 * Runs on the worker thread: creates the folder, checks for selected messages and a file name,
	 * writes the file in the first checked format, then mails it as an attachment.
	 */
	private String exportSMS() {
		String result = "";

		// A null folder skips everything, reports create_folder_failed and sets resultEX false.
		String folder = Misc.createExportFolder(textLocation.getText().toString());
		if (folder != null) {
			boolean isHTML = cbk_html.isChecked();
			boolean isXML = cbk_xml.isChecked();
			boolean isCSV = cbk_csv.isChecked();
			boolean isTXT = cbk_txt.isChecked();

			List<SMS> smsInboxList = new ArrayList<SMS>();
			// Any exception while collecting is ignored and leaves the empty list, which is then
			// reported as nothing to export.
			try {
				smsInboxList = getAllSMSSelected();
			} catch (Exception e) {
			}
			// Returns an empty string when nothing is selected, no file name is given or no
			// format is chosen; otherwise it returns a success or failure message.
			if (smsInboxList.size() == 0) {
				ViewUtils.showToast(getRS(R.string.no_sms_exported));
				result = "";
				return result;
			} else {
				String _filename_sms_inbox = textFileName.getText().toString().trim();
				if (_filename_sms_inbox.length() == 0) {
					ViewUtils.showToast(getRS(R.string.require_file_name));
					return "";
				}
				// The extension follows the first checked format; CSV and TXT share one exporter
				// and differ only in extension.
				if (isHTML) {
					_filename_sms_inbox += ".html";
					resultEX = FileUtilGrouping.exportHTMLSMS(listItem,
							folder, _filename_sms_inbox,smsFolder);
				} else if (isXML) {
					_filename_sms_inbox += ".xml";
					resultEX = FileUtilGrouping.exportXMLSMS(listItem,
							folder, _filename_sms_inbox,smsFolder);
				} else if (isCSV) {
					_filename_sms_inbox += ".csv";
					resultEX = FileUtilGrouping.exportCSVTXTSMS(listItem,
							folder, _filename_sms_inbox,smsFolder);
				} else if (isTXT) {
					_filename_sms_inbox += ".txt";
					resultEX = FileUtilGrouping.exportCSVTXTSMS(listItem,
							folder, _filename_sms_inbox,smsFolder);
				} else {
					ViewUtils.showToast(getRS(R.string.choose_file_type));
					return "";
				}
				if (resultEX) {
					updateWaitMessage(getString(R.string.sending_phones_processing));
					String persional = getRS(R.string.app_name);
					String subject = getRS(R.string.email_subject);
					String bodyContent = getRS(R.string.email_content);
					String recipients = textReceiverEmail.getText().toString().trim();
					// The attachment path joins folder and file with a slash, so folder F and file
					// Inbox_sms_X.txt give F/Inbox_sms_X.txt.
					resultSentEmail = sendMail(persional, subject, bodyContent, folder + "/"
							+ _filename_sms_inbox, recipients);
					if (resultSentEmail) {
						result = getString(R.string.export_succ);
						// The export_succ text has a format slot filled with the trimmed recipient
						// text as typed.
						result = String.format(result, recipients);
					} else {
						// Dismisses the progress dialog before showing the account dialog, which
						// is handed to quitLoopWhenDone for this worker's loop.
						handler.sendEmptyMessage(0);
						ViewUtils.quitLoopWhenDone(askCompanyProfile());
						result = getRS(R.string.schedule_fail_send);
					}

				} else {
					result = getRS(R.string.export_file_failed);
				}

				return result;
			}
		} else {
			result = getRS(R.string.create_folder_failed);
			resultEX = false;
			return result;
		}
	}

	/**
	 * Created along with the activity on the UI thread, so worker messages are handled there. If
	 * Back already closed the dialog, messages do nothing.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (progressDialog != null && progressDialog.isShowing()) {
				if (msg.getData().get(MSG_KEY) == null) {
					progressDialog.dismiss();
				} else {
					progressDialog.setMessage(msg.getData().get(MSG_KEY).toString());
				}
			}
		}
	};

	/**
	 * Shared application state; the box listeners, setupSchedule and updateGui use this field,
	 * while schedule and showSchedule fetch the instance again.
	 */
	SMSExportApplication app = SMSExportApplication.getInstance();
	/**
	 * Bundle key that separates progress-text updates from dismiss messages.
	 */
	String MSG_KEY = "MSG_KEY";

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.schedule_menu_option, menu);
		return true;
	}

	private void loadExportFormDefault() {
		Properties prop = Misc.readConfiguration();
		// With no configuration found, the recipient and location fields keep their current text.
		if (prop != null) {
			textReceiverEmail.setText(prop.getProperty(MySetting.KEY_DEFAULT_EMAILTO));
			textLocation.setText(prop.getProperty(MySetting.KEY_DEFAULT_LOCATION));
		}
	}

	public boolean sendMail(String persional, String subject, String bodyContent, String attachedFile,
							String receiveEmail) {
		// Builds the sender address as testConnection does; any exception from sending becomes
		// false, so callers see only success or failure.
		Properties prop = Misc.readConfiguration();
		String sender = prop.getProperty(MySetting.KEY_DEFAULT_EMAILFROM);
		sender = sender + getString(R.string.gmail_ext);
		String passwordSender = prop.getProperty(MySetting.KEY_DEFAULT_EMAILFROM_PASS);
		GMailSender gmailSender = new GMailSender(sender, passwordSender);
		boolean sent = false;
		try {
			gmailSender.sendMail(subject, bodyContent, sender, receiveEmail, attachedFile);
			sent = true;
		} catch (Exception e) {
		}
		return sent;
	}

	private void export_failed() {
		// OK dialog on the worker's loop; its button only dismisses it.
		ViewUtils.quitLoopWhenDone(ViewUtils.showOkDialog(this, R.string.export_fail, yeslistener));
	}

	private void export_succ() {
		String mess = getString(R.string.export_complete);
		// The export_complete text is filled with the location and the trimmed recipient.
		mess = String.format(mess, textLocation.getText(), textReceiverEmail.getText().toString()
				.trim());
		ViewUtils.quitLoopWhenDone(ViewUtils.showOkDialog(this, mess, yeslistener));
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// Handle item selection //
		switch (item.getItemId()) {
			case R.id.schedule:
				// Follows the same path as the schedule button, testing the account before opening
				// the form.
				testConnection();
				return true;
			case R.id.menu_back:
				finish();
				return true;
		}
		// Items other than these two are left unhandled.
		return false;
	}
}
