/*
 * Shows Contact objects as rows with a name, a phone number and a checkbox, and sizes the two text
 * fields from a width given to the constructor. Each getView call inflates a fresh row and binds
 * its checkbox to the contact's selected flag. A tick is written back into the held list only when
 * the context is a ContactFilter.
 */
package com.braderix.smsexport.bundle.viewadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.braderix.smsexport.bundle.ContactFilter;
import com.braderix.smsexport.bundle.R;
import com.braderix.smsexport.bundle.entity.Contact;

import java.util.List;

public class ViewContactAdapter extends BaseAdapter {

	private Context context;
	private List<Contact> listContact;
	private int metricsSize;

	public ViewContactAdapter(Context context, List<Contact> listContact,
			int metricsSize) {
		this.context = context;
		this.listContact = listContact;
		this.metricsSize = metricsSize;
	}

	@Override
	public int getCount() {
		return this.listContact.size();
	}

	@Override
	public Object getItem(int pos) {
		return this.listContact.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		// Ids come from each contact's own id, not from its position.
		return this.listContact.get(pos).getId();
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		final Contact contact = this.listContact.get(position);
		final CheckBox checkBox;
		final int pos=position;

		LayoutInflater inflater = LayoutInflater.from(this.context);
		View vi = inflater.inflate(R.layout.one_contact_adapter, null);
		TextView textContactName = (TextView) vi.findViewById(R.id.text_contact_name);
		// This uses integer division: with metricsSize 1080 the name gets 1080/4*2 = 540 pixels
		// and the phone number 540 - 50 = 490.
		textContactName.setWidth(metricsSize / 4 * 2);

		TextView textPhoneNumber = (TextView) vi.findViewById(R.id.text_phone_number);
		textPhoneNumber.setWidth((metricsSize / 4 * 2) - 50);

		checkBox = (CheckBox) vi.findViewById(R.id.check_contacts);
		
		checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (context instanceof ContactFilter) {
					if (checkBox.isChecked()) {
						contact.setSelected(true);
					} else {
						contact.setSelected(false);
					}
					listContact.set(pos, contact);
				}
			}
		});
		// The listener is attached before this call, but setChecked does not fire an
		// OnClickListener, so restoring the state here leaves the contact unchanged.
		checkBox.setChecked(contact.isSelected());

		if (contact != null) {
			textContactName.setText(contact.getContactName());
			textPhoneNumber.setText(contact.getPhoneNumber());
		} else {
			textPhoneNumber.setText("No Item Found");
			textPhoneNumber.setText("");
		}

		return vi;
		
	}

}
