/*
 * Shows a first-run screen whose checkbox stores whether the screen should appear again, and whose
 * buttons either close it or open a mail or instant-message app addressed to the support address.
 * The checkbox reads and writes its state through FirstTimePreference. The email path also serves
 * as the fallback when the instant-message intent cannot be started.
 */
package com.braderix.smsexport.bundle;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

public class FirstTime 
extends Activity
implements View.OnClickListener {

	Button okBtn;
	Button emailBtn;
	Button gtalkBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.firsttime);
		okBtn = (Button) findViewById(R.id.ok_id);
		okBtn.setOnClickListener(this);
		CheckBox showNextCK = ((CheckBox)this.findViewById(R.id.viewStartup));
		// The listener is attached before the saved value is applied below. If that value differs
		// from the layout's default, setChecked fires this listener, which writes the same value
		// back to the preferences.
		showNextCK.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				FirstTimePreference.setShowNext(isChecked);
			}
		});
		boolean showNext = FirstTimePreference.getShowNext();
		showNextCK.setChecked(showNext);

		emailBtn = (Button) findViewById(R.id.email_id);
		emailBtn.setOnClickListener(this);
		gtalkBtn = (Button) findViewById(R.id.gtalk_id);
		gtalkBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v == okBtn) {
			finish();
		}
		if(v == emailBtn) {
			Log.i(this.getClass().getSimpleName(), " EMAIL BUTTON");
			email_us();
		}
		if(v == gtalkBtn) {
			Log.i(this.getClass().getSimpleName(), " GTALK BUTTON");
			gtalk_us();
		}
	}

	private void email_us() {
		try {
			String emailReceipt = getString(R.string.support_email);
			String emailSubject = getString(R.string.support_subject);
			// The subject resource is a format template, and the app name fills its placeholder.
			emailSubject =  String.format(emailSubject,  getString(R.string.app_name));	
			// ACTION_SENDTO with a mailto URI is answered by mail apps. The recipient comes from
			// the URI rather than from an extra.
			Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto",emailReceipt, null));
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, emailSubject);  
			startActivity(emailIntent);
		}catch(Exception e) {
			e.printStackTrace();
			ViewUtils.showToast(getString(R.string.launch_email_error));
		}
	}

	private void gtalk_us() {
		try {
			String emailSupport = getString(R.string.support_email);
			Uri imUri = new Uri.Builder().scheme("imto").authority("gtalk").
			appendPath(emailSupport).build();
			Intent intent = new Intent(Intent.ACTION_SENDTO, imUri);
			startActivity(intent);
		}catch(Exception e) {
			e.printStackTrace();
			// When the instant-message intent cannot start, the listener given to the dialog calls
			// email_us as the alternative route.
			ViewUtils.showYesNoDialog(this, R.string.launch_gtalk_error, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					email_us();
				}				
			});

		}
	}
}
