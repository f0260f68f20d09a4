/*
 * Runs one scheduled export when its broadcast arrives. It reads the mailbox, format and recipient
 * from the shared ScheduleData, gathers the messages of the selected contacts in that box, writes
 * them to a file and mails the file. onReceive posts a start notification and hands the work to a
 * new thread. exportSMS then picks the contacts, builds the file name and writes it back into
 * ScheduleData, calls one FileUtil exporter and finally sendMail. Each outcome (no messages, write
 * failure, folder failure, send failure or success) ends in its own notification.
 */
package com.braderix.smsexport.bundle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.format.DateFormat;

import com.braderix.smsexport.bundle.email.GMailSender;
import com.braderix.smsexport.bundle.entity.Contact;
import com.braderix.smsexport.bundle.entity.SMS;
import com.braderix.smsexport.bundle.util.FileUtil;
import com.braderix.smsexport.bundle.util.InboxContacts;
import com.braderix.smsexport.bundle.util.Misc;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

public class Exporter extends BroadcastReceiver {
	/**
	 * Action of the broadcast that triggers an export; createSenderIntent builds an intent
	 * carrying it.
	 */
	public static final String ACTION_SENDER = "com.braderix.smsexport.bundle.ACTION_EXPORTER";
	InboxContacts inboxContact ;
	List<Contact> contacts ;
	Context context;
	SMSExportApplication app = SMSExportApplication.getInstance();

	/**
	 * Binds the application's base context, which exportSMS uses instead of the context passed to
	 * onReceive.
	 */
	public Exporter (){
		context = SMSExportApplication.getInstance().getBaseContext();

	}

	@Override
	public void onReceive(Context context, Intent intent) {
		SMSExportApplication.getInstance().getNotificator().createNotification(
				context.getString(R.string.schedule_run) + " " + SMSExportApplication.getInstance().scheduleData.box
				);
		// The export writes a file and sends mail, which the main thread may not do.
		new Thread() {
			public void run() {
				exportSMS();
			}
		}.start();
	}
        
    public static void broadcastSenderIntent(Context context,Uri uri) {
        context.sendBroadcast(createSenderIntent(uri));
    }


    public static Intent createSenderIntent(Uri uri) {
        final Intent senderIntent = new Intent(ACTION_SENDER);
        senderIntent.setData(uri);
        return senderIntent;
    }
                
    private String exportSMS() {
		String smsFolder = app.scheduleData.box;		
		String folder = Misc.createExportFolder("smsexport");
		inboxContact = new InboxContacts(context);
		// The box name chooses the content URI, compared without case: "Inbox", "Sentbox", and any
		// other value reads all messages.
		if(app.scheduleData.box.equalsIgnoreCase("Inbox") ) {
			contacts = inboxContact.getAllContact(InboxContacts.uriStrInbox);	
		}
		else if (app.scheduleData.box.equalsIgnoreCase("Sentbox")) {
			contacts = inboxContact.getAllContact(InboxContacts.uriStrSent);
		} else {
			contacts = inboxContact.getAllContact(InboxContacts.uriStrSMS);
		}
		Date currentDay = new Date();
		String currentDayStr = DateFormat.format("ddMMMyyyy", currentDay)
				.toString();
		// The name is the box, "_sms_" and the day formatted as a two-digit day, short month name
		// and four-digit year; the format's extension is added later.
		String namefile = smsFolder + "_sms_" + currentDayStr;
		app.scheduleData.fileName = namefile;
		String message = "";		
			if (folder != null) {
				boolean isHTML = app.scheduleData.isHTML();
				boolean isXML = app.scheduleData.isXML();
				boolean isCSV = app.scheduleData.isCSV();
				boolean isTXT = app.scheduleData.isTXT();
				List<SMS> smsInboxList = new ArrayList<SMS>();
				try {
					smsInboxList = getAllSMSSelected(contacts);
				} catch (Exception e) {
				}
				// When there are no selected messages, the run ends with a notification and an
				// empty result; no file is written and no mail is sent.
				if (smsInboxList.size() == 0) {
					SMSExportApplication.getInstance().getNotificator().createNotification(String.format(context.getString(R.string.schedule_no_sms),app.scheduleData.box));
					message = "";
				} else {
					String _filename_sms_inbox = app.scheduleData.fileName.trim();
					if(_filename_sms_inbox.length() == 0 ) {
						String msgError = context.getString(R.string.require_file_name);
						SMSExportApplication.getInstance().getNotificator().createNotification(msgError);
					}
					boolean resultxp = true;
					// Only the first format flag that is set is used, in the order HTML, XML, CSV,
					// TXT; CSV and TXT share one exporter.
					if (isHTML) {
						_filename_sms_inbox += ".html";
						resultxp = FileUtil.exportHTMLSMS(smsInboxList, folder,_filename_sms_inbox, smsFolder);
					} else if (isXML) {
						_filename_sms_inbox += ".xml";
						resultxp = FileUtil.exportXMLSMS(smsInboxList, folder,_filename_sms_inbox, smsFolder);
					} else if (isCSV) {
						_filename_sms_inbox += ".csv";
						resultxp = FileUtil.exportCSVTXTSMS(smsInboxList, folder,_filename_sms_inbox, smsFolder);
					} else if (isTXT) {
						_filename_sms_inbox += ".txt";
						resultxp = FileUtil.exportCSVTXTSMS(smsInboxList, folder,_filename_sms_inbox, smsFolder);
					}
					if (resultxp) {
						String persional = context.getString(R.string.app_name);
						String subject = context.getString(R.string.email_subject) + " (schedule)";
						String bodyContent = context.getString(R.string.email_content);
						// The attachment path is the export folder joined to the file name with
						// its extension.
						boolean resultSentMail = sendMail(persional, subject,bodyContent, folder + "/"+ _filename_sms_inbox,app.scheduleData.mailTo);
						if (resultSentMail) {
							message = context.getString(R.string.export_complete);
							String _file = folder + "/"+ _filename_sms_inbox ;
							// The completion text takes the file path and the recipient as its two
							// format arguments.
							message = String.format(message,_file,app.scheduleData.mailTo);
							SMSExportApplication.getInstance().getNotificator().createNotification(context.getString(R.string.schedule_header) +" "+ message); 
						} else {
							notifySendFailed();
						}
					} else {
						message = context.getString(R.string.export_file_failed);
						SMSExportApplication.getInstance().getNotificator().updateErrorNotification(1,context.getString(R.string.schedule_header) +" "+ message);
					}
				}
			} else {
				message = context.getString(R.string.create_folder_failed);
				SMSExportApplication.getInstance().getNotificator().updateErrorNotification(1,context.getString(R.string.schedule_header) +" "+ message);
			}
			return message;
		}    
    
    public void notifySendFailed() {
    		SMSExportApplication.getInstance().getNotificator().createNotification(context.getString(R.string.schedule_header) +" "+ context.getString(R.string.schedule_fail_send));    	    		
    }
    
    private List<SMS> getAllSMSSelected(List<Contact> contacts) {
		// Messages from every selected contact are appended in contact order and unselected
		// contacts are skipped; an empty contact list gives an empty result.
		int sizeList = contacts.size();
		List<SMS> listTotal = new ArrayList<SMS>();
		for (int i = 0; i < sizeList; i++) {
			Contact contact = contacts.get(i);
			if (contact.isSelected()) {
				List<SMS> listSMS = contact.getListSMS();
				listTotal.addAll(listSMS);
			}
		}
		return listTotal;
	}

    public boolean sendMail(String persional,String subject,String bodyContent,String attachedFile,String receiveEmail) {
    	Properties prop = Misc.readConfiguration();
    	// The sender account name comes from the stored configuration, with the suffix from the
    	// gmail_ext resource appended.
    	String sender = prop.getProperty(MySetting.KEY_DEFAULT_EMAILFROM);
    	sender += context.getString(R.string.gmail_ext);
    	String passwordSender = prop.getProperty(MySetting.KEY_DEFAULT_EMAILFROM_PASS);
		GMailSender gmailSender = new GMailSender(sender, passwordSender);
		boolean sent = false;
		try {
			gmailSender.sendMail(subject, bodyContent, sender, receiveEmail,
					attachedFile);
			sent = true;
		} catch (Exception e) {
			sent = false;
			app.getErrorHandler().error(getClass(), true, context.getString(R.string.schedule_fail_send), e);
		}
		return sent;
	}   
}
