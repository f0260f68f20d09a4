/*
 * Lets the user search text messages by keyword (all, inbox or sent) or by contact name, shows the
 * hits in a selectable list, and exports the selected ones to an HTML, XML, CSV or TXT file that
 * is then mailed. A search click shows a progress dialog and runs the search on a worker thread
 * into resultSearch. handlerUpdate then copies that list into listSMS on the UI thread and
 * refreshes the adapter. The export menu gathers the selected messages into smsInboxList and opens
 * the export dialog, whose button runs exportSMS on another thread. The static progressDialog, the
 * last keyword in text and the folder label in smsFolder are shared between these steps, so an
 * export names its file after the most recent search.
 */
package com.braderix.smsexport.bundle;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.braderix.smsexport.bundle.entity.SMS;
import com.braderix.smsexport.bundle.util.FileUtil;
import com.braderix.smsexport.bundle.util.GmailAppUtil;
import com.braderix.smsexport.bundle.util.InboxContacts;
import com.braderix.smsexport.bundle.util.Misc;
import com.braderix.smsexport.bundle.viewadapter.ViewSMSAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

public class SearchSMS extends Activity {
	/**
	 * Id of the detail dialog; that dialog reads selectedSMS when it is built, so selectedSMS must
	 * be non-null before showDialog(DIALOG_DETAIL_SMS).
	 */
	public static final int DIALOG_DETAIL_SMS = 2;
	private static final int DIALOG_EXPORT = 0, DIALOG_PROGRESS = 1, DIALOG_PROGRESS_1 = 4, DIALOG_PROGRESS_2 = 5;
	/**
	 * Each progress case in onCreateDialog replaces this reference, so both handlers act on the
	 * progress dialog built most recently.
	 */
	private static ProgressDialog progressDialog;
	public static SMS selectedSMS; 

	private Button btnSearch;
	private Button btn_export; 
	private EditText txtSearch;
	private ListView listView;
	private RadioButton radio_checkInbox,radio_checkSent,
	radio_checkAll, radio_checkName;
	private TextView textWarning,textFileName;
	private List<SMS> listSMS;
	private RadioButton cbk_html;
	private RadioButton cbk_xml;
	private RadioButton cbk_csv;
	private RadioButton cbk_txt;
	private EditText textLocation;
	private EditText textReceiverEmail; 

	private ViewSMSAdapter smsAdapter;	 
	private DisplayMetrics metrics;
	private Date currentDay;
	String uriAllSMS = "content://sms";
	String uriInbox = "content://sms/inbox";
	String uriSent = "content://sms/sent";  
	/**
	 * Folder name under /sdcard put in the export form when no saved location was loaded.
	 */
	private String location = "smsexport";

	InboxContacts inboxSearch;
	/**
	 * Replaced by each search on the worker thread, then read by handlerUpdate on the UI thread.
	 */
	List<SMS> resultSearch ;
	/**
	 * Folder label set by the search thread; it goes into the export file name and is passed to
	 * every FileUtil export.
	 */
	String smsFolder = "";
	String MSG_KEY = "MSG_KEY"; 
	/**
	 * A message carrying MSG_KEY replaces the progress text; an empty message, as sent after an
	 * export, has no MSG_KEY in its data and dismisses the dialog.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) { 
			// Does nothing when the user has already cancelled the dialog, because all progress
			// dialogs are cancelable.
			if(progressDialog != null && progressDialog.isShowing()){ 
				if(msg.getData().get(MSG_KEY) == null){
					progressDialog.dismiss();					
				}
				else
					progressDialog.setMessage(msg.getData().get(MSG_KEY).toString());
			} 
		}
	};
	/**
	 * Runs on the UI thread after a search thread ends. Results are copied only while the progress
	 * dialog still shows, so a search the user cancelled leaves the list as it was.
	 */
	private final Handler handlerUpdate = new Handler() {
		@Override
		public void handleMessage(Message msg) { 
			if(progressDialog != null && progressDialog.isShowing()){ 
				progressDialog.dismiss();
			    if(resultSearch.size() == 0){
			    	textWarning.setText(getString(R.string.sms_not_found));
					textWarning.setVisibility(View.VISIBLE);
				}
				else
					textWarning.setVisibility(View.GONE);
				// listSMS is filled in place, not reassigned, because the adapter was built over
				// this same list instance.
				listSMS.clear();				
				listSMS.addAll(resultSearch);
				smsAdapter.notifyDataSetChanged();
			} 
		}
	};
	/**
	 * Posts the text through handler instead of touching the dialog directly, so it works from any
	 * thread.
	 */
	private void updateWaitMessage(String newMsg) { 
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putString(MSG_KEY, newMsg);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_sms); 
		metrics = new DisplayMetrics(); 
		this.currentDay = new Date();		
		getWindowManager().getDefaultDisplay().getMetrics(metrics);  

		btnSearch = (Button)findViewById(R.id.btnSearch);
		txtSearch = (EditText)findViewById(R.id.text_searchSMS);
		// The row is split one quarter to the button and three quarters to the text box; a 480 px
		// wide screen gives 120 and 360.
		int sizeMetrict = metrics.widthPixels / 4;
		btnSearch.setWidth(sizeMetrict); 
		txtSearch.setWidth(3 * sizeMetrict); 

		listView = (ListView)findViewById(R.id.list_sms_result);
		textWarning = (TextView)findViewById(R.id.error_mess);

		// set up check box
		radio_checkInbox = (RadioButton)findViewById(R.id.checkInbox);
		radio_checkSent  = (RadioButton)findViewById(R.id.checkSent);
		radio_checkAll   = (RadioButton)findViewById(R.id.checkAll); 
		radio_checkName  = (RadioButton)findViewById(R.id.checkName);

		listSMS = new ArrayList<SMS>();
		resultSearch = new ArrayList<SMS>();
		smsAdapter = new ViewSMSAdapter(this, listSMS,metrics); 
		listView.setAdapter(smsAdapter); 
		inboxSearch = new InboxContacts(this);
		 
		this.btnSearch.setOnClickListener(new View.OnClickListener() { 
			public void onClick(View v) {
				// Removed first, so that the dialog is built again and progressDialog is the one shown.
				removeDialog(DIALOG_PROGRESS);
				showDialog(DIALOG_PROGRESS); 
				updateWaitMessage(getString(R.string.process_waiting));
				// The first checked radio wins, in the order all, inbox, sent, name. If none is
				// checked, resultSearch and smsFolder keep their previous values, but the list is
				// still refreshed.
				new Thread() {
					public void run() {
						if(radio_checkAll.isChecked()){
							smsFolder = "Inbox_Sentbox";
							search(InboxContacts.uriStrSMS);
						}
						else if(radio_checkInbox.isChecked()) {
							smsFolder = "Inbox";	
							search(InboxContacts.uriStrInbox);
						}
						else if(radio_checkSent.isChecked()){
							smsFolder = "Sentbox";
							search(InboxContacts.uriStrSent);
						}
						else if(radio_checkName.isChecked()){
							searchSMSByContactName();
							smsFolder = "Inbox_Sentbox"; 
						}  
						// Sent whether or not a search ran, so the progress dialog is always
						// dismissed by handlerUpdate.
						handlerUpdate.sendEmptyMessage(0);
					}
				}.start();
			} 
		});
	}

	/**
	 * Keyword of the latest search, used as the prefix of the export file name.
	 */
	String text = "";
	private void search(String uri){
		this.text = this.txtSearch.getText().toString().trim();			
		// search keyword on uri sms; each search puts a new list, so one still running changes none
		resultSearch = inboxSearch.searchContent(uri,text);		
	}

	private void searchSMSByContactName(){
		// Upper-cased for the name search, so typing "anna" searches and later names the file with
		// "ANNA".
		text = this.txtSearch.getText().toString().trim().toUpperCase();			
		// search keyword on contact name
		resultSearch = inboxSearch.searchSMSByName(text);
	}

	/**
	 * Fills the email and location fields from Misc.readConfiguration; when that returns null the
	 * fields keep their inflated contents.
	 */
	private void loadExportFormDefault(){ 
		Properties prop = Misc.readConfiguration();
		if(prop != null){
			this.textReceiverEmail.setText(prop.getProperty(MySetting.KEY_DEFAULT_EMAILTO));
			this.textLocation.setText(prop.getProperty(MySetting.KEY_DEFAULT_LOCATION)); 
		}

	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.search_menu_option, menu);
		return true;
	}		
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		case R.id.search_export:
			// A failure while gathering the selection is swallowed and leaves this list empty,
			// which then shows the no-SMS toast.
			this.smsInboxList = new ArrayList<SMS>();
			try{				 
				List<SMS> resultSelected = getAllSMSSelected();
				this.smsInboxList.addAll(resultSelected); 
			}catch(Exception ex){
			}
			if(smsInboxList.size() == 0)
				this.showToast(getRS(R.string.no_sms_exported_search));
			else {
				// Built again for each export, with the current keyword, folder and time.
				this.removeDialog(DIALOG_EXPORT);
				this.showDialog(DIALOG_EXPORT);
			}
			return true;
		case R.id.search_back:
			finish();
			return true;
		}
		return false;
	}

	private void export_failed(){
		// Called on the export thread after Looper.prepare, to show an OK dialog closed by
		// yeslistener.
		ViewUtils.quitLoopWhenDone(ViewUtils.showOkDialog(this, R.string.export_fail,  yeslistener));
	}

	public AlertDialog dialogDetail;
	final DialogInterface.OnClickListener yeslistener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss  ();
		}
	};
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		LayoutInflater factory;View optionView;
		switch(id){
		// The export menu removes this dialog before showing it, so the file name below takes the
		// keyword, folder and time of each export.
		case DIALOG_EXPORT: 
			factory = LayoutInflater.from(this);
			optionView = factory.inflate(R.layout.export, null);
			final AlertDialog dialogExport = new AlertDialog.Builder(this).setTitle(getRS(R.string.sms_exporting)).setView(optionView)
			.create();
			dialogExport.setIcon(R.drawable.email_send_no_48);
			btn_export = (Button)optionView.findViewById(R.id.export_btn_export);			 
			cbk_html = (RadioButton)optionView.findViewById(R.id.export_pdf);
			cbk_xml = (RadioButton)optionView.findViewById(R.id.export_xml);
			cbk_csv = (RadioButton)optionView.findViewById(R.id.export_cvs);
			cbk_txt = (RadioButton)optionView.findViewById(R.id.export_txt);
			textReceiverEmail = (EditText)optionView.findViewById(R.id.export_text_email);
			textLocation = (EditText)optionView.findViewById(R.id.export_text_location); 
			textFileName = (TextView)optionView.findViewById(R.id.export_text_filename);
			// Defaults are loaded first so the fallback below applies only when no location came
			// from the configuration.
			loadExportFormDefault();
			// The default folder name is used when no location was saved.
			if(textLocation.getText().length() == 0)
				textLocation.setText(location);
			// Day, month, four-digit year, 12-hour hour, minutes and the AM/PM marker, joined by
			// underscores; the marker keeps morning and evening times apart.
			String fdatetimeFormater = "dd_MM_yyyy_hh_mm_aaa";	  
			this.currentDay = new Date();
			String currentDayStr = DateFormat.format(fdatetimeFormater, this.currentDay).toString();
			// Keyword, "sms", folder label and time joined by "_"; an empty keyword gives a name
			// starting with "_sms_".
			String namefile = this.text + "_" + "sms_" + smsFolder + "_" + currentDayStr;		
			textFileName.setText(namefile); 
			
			// Half the screen width less 20 px, e.g. 220 px on a 480 px screen.
			int btnSize = ( metrics.widthPixels / 2) - 20;
			btn_export.setWidth(btnSize); 
			
			btn_export.setOnClickListener(new View.OnClickListener() { 
				public void onClick(View v) {
					// The email and location are stored in shared preferences before the export
					// starts, even if the export then fails.
					SaveSetting(MySetting.KEY_DEFAULT_EMAILTO,textReceiverEmail.getText().toString());
					SaveSetting(MySetting.KEY_DEFAULT_LOCATION,textLocation.getText().toString());
					removeDialog(DIALOG_PROGRESS_1);
					showDialog(DIALOG_PROGRESS_1); 
					new Thread() { 
						public void run() {
							// A Looper on this worker thread lets the toasts raised inside
							// exportSMS be created here.
							Looper.prepare();
							String failure = exportSMS(smsInboxList);	 
							// The empty message dismisses the progress dialog through handler once
							// the file and mail steps are done.
							handler.sendEmptyMessage(0);
							// exportSMS returns the failure text when the folder, the file or the
							// mail failed, and "" otherwise.
							if(failure.length() > 0)
								export_failed(); 
							else
								ViewUtils.quitLoopWhenDone(null);
							// Runs this thread's message queue so what was posted on it is
							// handled; the thread stays here until its looper quits.
							Looper.loop(); 
							Looper.myLooper().quit(); 
						} 
					}.start();  
					// The export form closes at once, leaving only the progress dialog while the
					// worker runs.
					dialogExport.dismiss();
				} 
			});
			dialog = dialogExport;
			break;
		// Built from selectedSMS each time; type 1 is shown as "Inbox" and every other type as
		// "Sent Box".
		case DIALOG_DETAIL_SMS: 
			factory = LayoutInflater.from(this);
			optionView = factory.inflate(R.layout.detail_sms, null);
			this.dialogDetail = new AlertDialog.Builder(this).setTitle(getRS(R.string.sms_detail)).setView(optionView)
			.create();
			this.dialogDetail.setIcon(android.R.drawable.ic_menu_info_details); 
			TextView name = (TextView)optionView.findViewById(R.id.contact_name);
			TextView phone = (TextView)optionView.findViewById(R.id.contact_phone);
			TextView date = (TextView)optionView.findViewById(R.id.contact_date);		
			TextView box = (TextView)optionView.findViewById(R.id.lb_sms);
			TextView content = (TextView)optionView.findViewById(R.id.sms_content);
			Button btnOK = (Button)optionView.findViewById(R.id.btn_detail_ok);

			name.setText(selectedSMS.getFullname());
			phone.setText(selectedSMS.getPhone());
			date.setText(DateFormat.format("dd/MM/yyyy hh:mm:ss aaa", selectedSMS.getSmsdate()));
			box.setText(selectedSMS.getType() == 1 ? "Inbox": "Sent Box");
			content.setText(selectedSMS.getSmscontent());  

			btnOK.setOnClickListener(new View.OnClickListener() { 
				public void onClick(View v) {
					// Removing rather than dismissing makes the next detail request build the
					// dialog again with the newly selected message.
					removeDialog(DIALOG_DETAIL_SMS);
				} 
			});
			dialog = this.dialogDetail;
			break;
		// The three progress cases differ only in their message.
		case DIALOG_PROGRESS:
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(getString(R.string.process_waiting));
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(true);
			dialog = progressDialog; 
			break; 
		case DIALOG_PROGRESS_1:
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(getString(R.string.sdcard_sms_processing));
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(true);
			dialog = progressDialog; 
			break;
		case DIALOG_PROGRESS_2:
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(getString(R.string.sending_sms_processing));
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(true);
			dialog = progressDialog; 
			break;
		default:
			break;
		}
		return dialog;
	}

	/**
	 * Mode 0 is Context.MODE_PRIVATE; commit writes the value before returning.
	 */
	public void SaveSetting(String name,String value){
		SharedPreferences settings = getSharedPreferences(MySetting.MY_SETTINGs, 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(name, value); 	 
		editor.commit();	 
	}

	/**
	 * Returns "/sdcard/" plus the entered location when it exists or is created, else null. mkdir
	 * creates only the last level, so "a/b" with no "a" yields null, and so does any exception.
	 */
	private String createExportFolder(){
		String _location = "/sdcard/" + this.textLocation.getText().toString(); 
		File fileDir =  new File(_location);
		try{
			if(fileDir.exists())
				return _location;
			boolean isSucc = fileDir.mkdir();
			if(isSucc)
				return _location;
			return null;
		}catch(Exception e){
			return null;
		}
	}

	boolean resultxp = true;
	/**
	 * Returns "" on success, or when no format is chosen or the file name is empty, which raise a
	 * toast; otherwise the failure text.
	 */
	private String exportSMS(List<SMS> smsList){
		String folder = createExportFolder();
		String message = "";
		if(folder != null){  
			// The first checked format in the order HTML, XML, CSV, TXT is used; CSV and TXT share
			// one exporter and differ only in extension.
			boolean isHTML = this.cbk_html.isChecked();
			boolean isXML = this.cbk_xml.isChecked();
			boolean isCSV = this.cbk_csv.isChecked();
			boolean isTXT = this.cbk_txt.isChecked();
			// The name comes from the label filled when the export dialog was built, with the
			// extension appended below.
			String _filename_sms_inbox = this.textFileName.getText().toString().trim();
			if(_filename_sms_inbox.length() == 0){
				showToast(getRS(R.string.require_file_name));
				return "";
			}
			resultxp = true;
			if(isHTML){
				_filename_sms_inbox += ".html"; 
				resultxp = FileUtil.exportHTMLSMS(smsList,folder,_filename_sms_inbox,smsFolder);
			}
			else if(isXML){
				_filename_sms_inbox += ".xml";
				resultxp = FileUtil.exportXMLSMS(smsList,folder,_filename_sms_inbox,smsFolder);
			}
			else if(isCSV){
				_filename_sms_inbox += ".csv";
				resultxp = FileUtil.exportCSVTXTSMS(smsList,folder,_filename_sms_inbox,smsFolder);
			}
			else if(isTXT){
				_filename_sms_inbox += ".txt";
				resultxp = FileUtil.exportCSVTXTSMS(smsList,folder,_filename_sms_inbox,smsFolder);
			}
			else{		
				showToast(getRS(R.string.choose_file_type));
				return "";	
			}
			// Mail is attempted only after the file is written, attaching folder + "/" + name,
			// e.g. "/sdcard/smsexport/x.csv".
			if(resultxp){ 				
				String persional = getRS(R.string.app_name);
				String subject = getRS(R.string.email_subject);
				String bodyContent = getRS(R.string.email_content); 
				resultSentMail = sendMail(persional,subject,bodyContent,folder + "/" + _filename_sms_inbox); 
				if(!resultSentMail)
					message = this.getRS(R.string.launch_email_error);
			}
			else
				message = this.getRS(R.string.export_file_failed);
		}
		else
			message = this.getRS(R.string.create_folder_failed);
		return message;
	}

	boolean resultSentMail;
	/**
	 * Any exception from the sender makes this return false, which exportSMS turns into the
	 * launch-email failure text.
	 */
	private boolean sendMail(final String persional, final String subject, final String bodyContent,final String attachedFile){
		boolean result = false;
		String recipients = this.textReceiverEmail.getText().toString().trim();
		GmailAppUtil gmailSender = new GmailAppUtil(this);
		try{
			gmailSender.sendingASingleFile(recipients,subject, bodyContent, new File(attachedFile));
			result = true;			
		}catch(Exception e){
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	List<SMS> smsInboxList;		 
	/**
	 * Keeps only the list entries marked selected, in list order, in a new list.
	 */
	private List<SMS> getAllSMSSelected(){
		int sizeList = this.listSMS.size();
		List<SMS> listTotal = new ArrayList<SMS>();
		for(int i =0; i< sizeList; i++){		 
			SMS sms = listSMS.get(i);
			if(sms.isSelected())
				listTotal.add(sms);
		}
		return listTotal;
	}

	private final String getRS(int resId){
		return getString(resId);
	}
	
	/**
	 * Short toast centred on the screen.
	 */
	private final void showToast(String msg){
		Toast toast = Toast.makeText(this,  msg, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();                
	}
}
