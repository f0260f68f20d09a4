package com.braderix.smsexport.bundle.viewadapter;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.braderix.smsexport.bundle.R;
import com.braderix.smsexport.bundle.SearchSMS;
import com.braderix.smsexport.bundle.entity.SMS;

import java.util.List;

/**
 * Shows one SMS per row with a checkbox that marks it for selection.
 */
public class ViewSMSAdapter extends BaseAdapter {

	private Context context;
	private List<SMS> listSMS;
	/**
	 * Combined length limit for the "name: " prefix and the shortened message.
	 */
	private final static int SHORT_SMS=40;

	public ViewSMSAdapter(Context context, List<SMS> listSMS,
			DisplayMetrics metrics) {
		this.context = context;
		this.listSMS = listSMS;
	}

	@Override
	public int getCount() {
		return this.listSMS.size();
	}

	@Override
	public Object getItem(int pos) {
		return this.listSMS.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return this.listSMS.get(pos).getId();
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		final SMS smsObj = this.listSMS.get(position);

		LayoutInflater inflater = LayoutInflater.from(this.context);
		View vi = inflater.inflate(R.layout.one_sms_adapter, null);
		

		TextView text_contact_name = (TextView) vi
				.findViewById(R.id.text_contact_name);

		TextView text_sendDate = (TextView) vi
				.findViewById(R.id.text_date_sms);

		TextView text_sms = (TextView) vi.findViewById(R.id.text_smsContent);

		CheckBox checkBox = (CheckBox) vi.findViewById(R.id.check_sms);

		// Populate the row
		if (smsObj != null) {

			String contactName = smsObj.getFullname() + ": ";
			text_contact_name.setText(contactName);
			// "hh" is the 12-hour clock, so "aaa" adds the AM/PM marker.
			text_sendDate.setText("Sent: "
					+ DateFormat.format("dd/MM/yyyy hh:mm:ss aaa",
							smsObj.getSmsdate()));

			// Ellipsize the SMS As needed
			String smsContent = smsObj.getSmscontent();
			// With a prefix "Bob: " (5 chars) the message is cut to 35 chars, then back to its
			// last space, and " ..." is added. A message of exactly 35 chars is left whole. A name
			// that leaves no room gives " ..." alone.
			if( smsContent.length()> SHORT_SMS-contactName.length()){
				smsContent = smsContent.substring(0, Math.max(0, SHORT_SMS-contactName.length()));
				int lastSpace = smsContent.lastIndexOf(' ');
				if (lastSpace >= 0) {
					smsContent = smsContent.substring(0, lastSpace);
				}
				smsContent +=" ...";
			}
			text_sms.setText(smsContent);
			
			// set the checkbox value
			checkBox.setChecked(smsObj.isSelected());

		}

		// Listen to checkbox state value (checked/not checked)
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			// Attached after the initial setChecked, so loading the row's state does not write
			// back to the SMS.
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// check we're on the searchSMS Form
				if (context instanceof SearchSMS) {
					smsObj.setSelected(isChecked);
				}
			}
		});

		// Listen to row click
		vi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// check we're on the searchSMS Form
				if (context instanceof SearchSMS) {
					// Set before showing the dialog so the dialog can read the tapped SMS.
					SearchSMS.selectedSMS = smsObj;
					((SearchSMS) context).showDialog(SearchSMS.DIALOG_DETAIL_SMS);
				}
			}
		});

		return vi;
	}

}
