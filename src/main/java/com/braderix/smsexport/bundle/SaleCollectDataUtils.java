/*
 * Shows a one-time prompt that asks for an email address, and a feedback form. Each dialog checks
 * its input, then sends it as an HTTP request on a background thread. A second background thread,
 * with its own looper, waits on a one-slot queue for the send result and then shows a thank-you or
 * failure dialog. The static context is set by collectData and used by feedback and by every
 * preference helper, so collectData has to run first. What was sent and the stored email are kept
 * in the default shared preferences.
 */
package com.braderix.smsexport.bundle;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URLEncoder;
import java.util.concurrent.ArrayBlockingQueue;

public class SaleCollectDataUtils { 

	/**
	 * Holds SMSExport.getInstance() from the last collectData call. The dialogs, the telephony
	 * lookup and the preference helpers all read it.
	 */
	static Context context;
	private static String OPT_SHOW_COLLECT_KEY="showCoolectForm";
	private static String OPT_EMAIL_DATA="sendEmailData";
	private static String OPT_USER_EMAIL="userEmail";
	
	private static String register="Register";
	private static String later="No, later";
	
	private static String REGISTER_URL="http://www.app-vendor.example/crm_ws/PSCRM_Service.aspx?request_type=Register&app_id=<<app_id>>&user_email=<<user_email>>&user_phone=<<user_phone>>";
	private static String FEEDBACK_URL="http://www.app-vendor.example/crm_ws/PSCRM_Service.aspx?" +
			"request_type=Feedback&app_id=<<app_id>>&user_email=<<user_email>>&user_phone=<<user_phone>>&full_name=<<full_name>>&feedback=<<feedback>>";
	
	private static String help_us="Please help us send you updates and supports";
	static String valid_message="Please leave a feedback message";
	static String valid_email="Please enter a valid email address";
	static String valid_name="Please enter your name";
	static String thanks_message="Thank your feedback. Your message has been sent successfully. We will review and contact you soon if any.";
	static String send_failed="Sorry, it could not be sent. Please check your Internet connection and try again later.";
	static String thanks_data="Thank your register. Your data has been sent successfully. We will keep you update. Any question, please do not hesitate to contact us via support@app-vendor.example";
	private static String send="Send";
	private static String leave_us="Send a message to our customer support teams";
	private static String cancel="Cancel";
	/**
	 * The prompt shows only when three flags agree: the in-memory showCollect flag is true, the
	 * stored sendEmailData flag is still false, and the stored showCollect preference (default
	 * true) is true. The in-memory flag is cleared before the dialog opens, so repeated calls show
	 * it at most once until reset() runs again.
	 */
	public static void collectData(){
		
		context=SMSExport.getInstance();
		
		if(SMSExportApplication.getInstance().isShowCollect()&&
				!getSendEmailData()&&getShowCollect()){
			SMSExportApplication.getInstance().setShowCollect(false);
			showCollectData();
		}
	}
	
	static String getRegisterURL(String app_id,String user_email,String user_phone){
		String url=REGISTER_URL;
		url=url.replaceAll("<<app_id>>", URLEncoder.encode(app_id));
		url=url.replaceAll("<<user_email>>", URLEncoder.encode(user_email));
		url=url.replaceAll("<<user_phone>>", URLEncoder.encode(user_phone));
		return url;
	}
	
	/**
	 * Works like getRegisterURL with two more fields. Spaces and newlines in the feedback become
	 * '+' and %0A, so the whole message stays inside one query parameter.
	 */
	static String getFeedbackURL(String app_id,String user_email,String user_phone,String full_name,String feedback){
		String url=FEEDBACK_URL;
		url=url.replaceAll("<<app_id>>", URLEncoder.encode(app_id));
		url=url.replaceAll("<<user_email>>", URLEncoder.encode(user_email));
		url=url.replaceAll("<<user_phone>>", URLEncoder.encode(user_phone));
		url=url.replaceAll("<<full_name>>", URLEncoder.encode(full_name));
		url=url.replaceAll("<<feedback>>", URLEncoder.encode(feedback));
		return url;
	}
	
	private static void showCollectData() {
		ViewUtils.OnTextSubmit dataListener=new ViewUtils.OnTextSubmit() {
			
			@Override
			public void submit(final String email) {
				final SMSExportApplication app=SMSExportApplication.getInstance();
				// the send thread puts whether the request went through, and the inform thread waits for it
				final ArrayBlockingQueue<Boolean> sent=new ArrayBlockingQueue<Boolean>(1);
				
				// sent.take() blocks until the send thread puts its single result, so the result
				// dialog appears only after the request finishes or fails. That is also why
				// starting this thread first does no harm.
				Runnable informThread=new Runnable(){

					@Override
					public void run() {
						try {
							// a looper is needed to show a dialog from this background thread
							Looper.prepare();
							DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							};
							// An exception from prepare, the dialog or take is only printed, so no
							// result dialog appears in that case.
							ViewUtils.quitLoopWhenDone(ViewUtils.showOkDialog(context, sent.take() ? thanks_data : send_failed, onClickListener));
							Looper.loop();
					        Looper.myLooper().quit();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
				};
				(new Thread(informThread)).start();
				
				// The phone id is the line-1 number, or the device id when that number is null. An
				// empty number is kept as it is.
				TelephonyManager manager=(TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
				String phoneNumber=manager.getLine1Number();
				if(phoneNumber==null)
					phoneNumber=manager.getDeviceId();
				final String phone_id=phoneNumber;
				
				final String app_id=app.getPackageName();
				
				// Opening and closing the response without an exception counts as sent; any
				// exception counts as failed. Exactly one value goes into the one-slot queue, so
				// add never overflows.
				Runnable sendThread=new Runnable(){

					@Override
					public void run() {
						try {
							String url=getRegisterURL(app_id, email, phone_id);
							IOUtils.getHttpResponse(url).close();
							sent.add(true);
						} catch (Exception e) {
							e.printStackTrace();
							sent.add(false);
						}
					}
					
				};
				(new Thread(sendThread)).start();
				
				// Both preferences are written at once, before the result is known.
				// getSendEmailData() then returns true and collectData stops prompting whether or
				// not the send succeeds.
				setSendEmailData(true);
				setUserEmail(email);
			}
			
			@Override
			public void cancel() {
			}

			@Override
			public String validate(String text) {
				// The only check is for non-empty text containing '@': "a@" passes, while
				// "user.example" returns valid_email.
				if(text==null||text.length()==0||text.indexOf("@")<0)
					return valid_email;
				return null;
			}
		};
		// Cancelling leaves the stored flags unchanged, so a later process in which reset()
		// restores showCollect prompts again.
		ViewUtils.showTextEditor(context, register, later, help_us,"", dataListener);
	}

	/**
	 * Uses the context stored by collectData. On submit it sends the feedback request and reports
	 * the outcome with the same one-slot queue handshake as the register flow.
	 */
	public static void feedback(){
		OnFeedbackSubmit dataListener=new OnFeedbackSubmit() {
			
			@Override
			public void submit(final String email,final String name,final String message) {
				final SMSExportApplication app=SMSExportApplication.getInstance();
				// the send thread puts whether the request went through, and the inform thread waits for it
				final ArrayBlockingQueue<Boolean> sent=new ArrayBlockingQueue<Boolean>(1);
				
				TelephonyManager manager=(TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
				String phoneNumber=manager.getLine1Number();
				if(phoneNumber==null)
					phoneNumber=manager.getDeviceId();
				final String phone_id=phoneNumber;
				
				final String app_id=app.getPackageName();
				// The response is read line by line to its end before closing, so an exception
				// while reading also counts as a failed send.
				Runnable sendThread=new Runnable(){

					@Override
					public void run() {
						try {
							String url=getFeedbackURL(app_id, email, phone_id, name, message);
							InputStream in=IOUtils.getHttpResponse(url);
							String data="";
							String line=IOUtils.readLine(in);
							while (line!=null){
								data+=line;
								line=IOUtils.readLine(in);
							}
							in.close();
							sent.add(true);
						} catch (Exception e) {
							e.printStackTrace();
							sent.add(false);
						}
					}
					
				};
				(new Thread(sendThread)).start();
				
				// Starts after the send thread, but take() still waits for the single result
				// before choosing thanks_message or send_failed.
				Runnable informThread=new Runnable(){
					
					@Override
					public void run() {
						try {
							// a looper is needed to show a dialog from this background thread
							Looper.prepare();
							DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							};
							ViewUtils.quitLoopWhenDone(ViewUtils.showOkDialog(context, sent.take() ? thanks_message : send_failed, onClickListener));
							Looper.loop();
							Looper.myLooper().quit();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
				};
				(new Thread(informThread)).start();
				
				
			}
			
			@Override
			public void cancel() {
			}

			@Override
			public String validate(String email,String name,String message) {
				// Checks run in the order name, email, message, and the first failure wins: a
				// blank name with a bad email shows only valid_name. Name and message are trimmed
				// before the emptiness test; the email is not.
				if(name==null||name.trim().length()==0)
					return valid_name;
				if(email==null||email.length()==0||email.indexOf("@")<0)
					return valid_email;
				if(message==null||message.trim().length()==0)
					return valid_message;
				return null;
			}
		};
		showFeedbackEditor(context, send, cancel, leave_us,"", dataListener);
	}
	
	/**
	 * commit() writes synchronously and returns whether the write succeeded.
	 */
	public static boolean setSendEmailData(boolean sendEmailData){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(OPT_EMAIL_DATA, sendEmailData);
		return editor.commit();
	}
	
	/**
	 * @param email the email to set
	 */
	public static boolean setUserEmail(String email) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(OPT_USER_EMAIL, email);
		return editor.commit();
	}

	/**
	 * @return the email
	 */
	public static String getUserEmail() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getString(OPT_USER_EMAIL, "");
	}
	
	public static boolean getSendEmailData(){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getBoolean(OPT_EMAIL_DATA, false);
	}
	
	public static boolean setShowCollect(boolean showCollect){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(OPT_SHOW_COLLECT_KEY, showCollect);
		return editor.commit();
	}
	
	/**
	 * Defaults to true, so the prompt is allowed until false is stored.
	 */
	public static boolean getShowCollect(){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getBoolean(OPT_SHOW_COLLECT_KEY, true);
	}
	
	/**
	 * Ties one feedback dialog's three fields, error label and buttons to an OnFeedbackSubmit.
	 * Every text change revalidates, Submit passes only valid input, and Cancel or back reaches
	 * listener.cancel(). The views hold references to it, so constructing it is enough.
	 */
	private static class FeedbackDlgListener implements
	TextWatcher, View.OnClickListener, DialogInterface.OnCancelListener {
		private final EditText emailTF,messageTF,nameTF;
		private final OnFeedbackSubmit listener;
		private final Dialog dlg;

		private final TextView errorText;


		public FeedbackDlgListener(OnFeedbackSubmit listener, Dialog dlg) {
			emailTF = (EditText) dlg.findViewById(R.id.your_email);
			messageTF = (EditText) dlg.findViewById(R.id.your_message);
			nameTF = (EditText) dlg.findViewById(R.id.your_name);
			errorText = (TextView) dlg.findViewById(R.id.texteditErrorMsg);
			

			this.listener = listener;
			this.dlg = dlg;
			emailTF.addTextChangedListener(this);
			messageTF.addTextChangedListener(this);
			nameTF.addTextChangedListener(this);
			((Button) dlg.findViewById(R.id.texteditSubmit))
			.setOnClickListener(this);
			((Button) dlg.findViewById(R.id.texteditCancel))
			.setOnClickListener(this);
			dlg.setOnCancelListener(this);

			// Validates once on construction, so the label already matches the initial fields,
			// including a pre-filled email, before any typing.
			validate();
		}

		/**
		 * When input is invalid the label shows the listener's message in the red set by
		 * showFeedbackEditor. Otherwise the label is cleared and made INVISIBLE, which keeps its
		 * layout space. Returns whether the input is valid.
		 */
		private boolean validate() {
			String email = emailTF.getText().toString();
			String name = nameTF.getText().toString();
			String message = messageTF.getText().toString();
			
			String validate = listener.validate(email,name,message);
			boolean isValid = validate == null;
			if (!isValid) {
				errorText.setVisibility(View.VISIBLE);
				errorText.setText(validate);
			} else {
				errorText.setText("");
				errorText.setVisibility(View.INVISIBLE);
			}
			return isValid;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			validate();
		}

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			// Uses cancel() rather than dismiss() so the dialog's OnCancelListener fires and
			// listener.cancel() runs.
			case R.id.texteditCancel:
				dlg.cancel();
				break;
			case R.id.texteditSubmit:
				if (validate()) {
					String email = emailTF.getText().toString();
					String name = nameTF.getText().toString();
					String message = messageTF.getText().toString();
					listener.submit(email,name,message);
					// dismiss() does not trigger onCancel, so a submit never also calls
					// listener.cancel(). The email is stored afterwards to pre-fill the next form.
					dlg.dismiss();
					setUserEmail(email);
				}
				break;
			default:
				break;
			}
		}

		@Override
		public void onCancel(DialogInterface dialog) {
			listener.cancel();
		}

	}
	
	public interface OnFeedbackSubmit {
		public void submit(final String email,final String name,final String message);

		public String validate(String email,String name,String message);

		public void cancel();
	}
	
	/**
	 * A null listener throws before any view is built. A null caption keeps the layout's own
	 * button text. The email field is pre-filled from the stored user email, and the dialog is
	 * cancelable so back also reaches listener.cancel().
	 */
	public static Dialog showFeedbackEditor(Context context,String submitButtonCaption,String cancelButtonCaption,
			String dialogCaption, String text, OnFeedbackSubmit listener) {
		if (listener == null) {
			throw new IllegalArgumentException("listener is null");
		}
		Dialog dlg= new Dialog(context);
		dlg.setTitle(dialogCaption);
		dlg.setContentView(R.layout.feedback);
		((TextView) dlg.findViewById(R.id.texteditCaption)).setText(text);
		((TextView) dlg.findViewById(R.id.texteditErrorMsg))
		.setTextColor(Color.RED);
		
		((TextView) dlg.findViewById(R.id.your_email))
		.setText(getUserEmail());
		if (submitButtonCaption != null) {
			((Button) dlg.findViewById(R.id.texteditSubmit))
			.setText(submitButtonCaption);
		}
		if (cancelButtonCaption != null) {
			((Button) dlg.findViewById(R.id.texteditCancel))
			.setText(cancelButtonCaption);
		}
		dlg.setCancelable(true);
		new FeedbackDlgListener(listener,dlg);
		dlg.show();
		return dlg;
	}
}
