/*
 * Screen for the sender Gmail address, its password and a receiver address, stored together as a
 * CompanyProfile through DBAdapter. On creation the stored profile is read and put in the fields;
 * submit validates the input, saves a new profile and shows the text returned by the adapter as a
 * toast. Cancel closes the screen without saving.
 */
package com.braderix.smsexport.bundle;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.braderix.smsexport.bundle.entity.CompanyProfile;
import com.braderix.smsexport.bundle.util.DBAdapter;

public class Setting extends Activity {
	private Button btnSubmit;
	private Button btnCancel;
	private DisplayMetrics metrics;

	private EditText textSenderEmail;
	private EditText textSenderPassword; 
	private EditText textReceiver; 
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.company_setting);
		this.context = this;
		btnSubmit = (Button)findViewById(R.id.company_setting_btnSubmit);
		btnCancel = (Button)findViewById(R.id.company_setting_btnCancel); 	
		
		textSenderEmail = (EditText)findViewById(R.id.setting_text_SenderEmail);
		textSenderPassword = (EditText)findViewById(R.id.setting_text_SenderPassword);
		textReceiver = (EditText)findViewById(R.id.setting_text_ReceiverEmail);
		 
		this.btnCancel.setOnClickListener(new View.OnClickListener() { 
			public void onClick(View v) { 
				finish();
			} 
		}); 

		metrics = new DisplayMetrics();					
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics); 
		// Both buttons take half the screen width, e.g. 240 px each on a 480 px screen.
		int size = metrics.widthPixels / 2;
		this.btnSubmit.setWidth(size); 
		this.btnCancel.setWidth(size);  
		btnSubmit.setOnClickListener(submitOnClick());  

		// The adapter is opened, read and closed before the fields are filled; each submit opens
		// its own adapter the same way.
		DBAdapter dbAdapter = new DBAdapter(this.context);
		CompanyProfile profile = dbAdapter.getProfileSetting();
		dbAdapter.close();
		
		this.textSenderEmail.setText(profile.getSenderEmail());
		this.textSenderPassword.setText(profile.getSenderPassword()); 
		this.textReceiver.setText(profile.getReceiverEmail());
		 
		 
	}	
	private View.OnClickListener submitOnClick() {
		return new View.OnClickListener() {
			public void onClick(View v) {
				String senderEmail = textSenderEmail.getText().toString().trim();
				
				if(!senderEmail.trim().endsWith("@gmail.com"))
					showToast(getString(R.string.gmail_required));
				else
				{
					String senderPassword = textSenderPassword.getText().toString().trim(); 
					String receiverEmail = textReceiver.getText().toString().trim(); 
					// The receiver address may be empty; only the sender address and password are
					// required.
					if(senderEmail.length() == 0 || senderPassword.length() == 0)
						showToast(getRS(R.string.setting_validate_senderAccount));
					else{   
						CompanyProfile profile = new CompanyProfile(senderEmail,senderPassword,receiverEmail); 
						DBAdapter dbAdapter = new DBAdapter(Setting.this.context);
						// The returned string is the message shown to the user.
						String resultSubmit = dbAdapter.submitProfile(profile);
						dbAdapter.close();						  
						showToast(resultSubmit);	 
					}
				}
			}
		};
	} 
	private final String getRS(int resId){
		return this.getString(resId);
	}

	private final void showToast(String msg){
		Toast toast = Toast.makeText(context,  msg, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();                
	}
	
}
