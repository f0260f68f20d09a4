/*
 * Searches message bodies in an SMS content provider and turns each match into an SMS. The sender
 * is named from the legacy Contacts phone filter, or as "New Number" when no contact matches.
 */
package com.braderix.smsexport.bundle.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Contacts;

import com.braderix.smsexport.bundle.entity.SMS;

import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;

public class SearchSMSBusiness {

	List<SMS> smsListSent;
	
	HashMap<String, String> mapContactSent;
	 Context context;

	public SearchSMSBusiness(Context _context) {
		this.context = _context;
	}

	
	/**
	 * Search in sms content(Inbox, Sent)
	 * 
	 * @param uri
	 * @param searchStr
	 * @return List<SMS>
	 */
	public List<SMS> searchContent(String uri,String searchStr) { 	
		List<SMS> smsListInbox = new ArrayList<SMS>();
		Uri SMS_CONTENT_URI = Uri.parse(uri);
		String[] projection = { "_id", "address", "date", "body","person","type" };

		// Unlike LIKE, SQLite's GLOB is case-sensitive and uses * as its wildcard. So "Hi there"
		// yields "*Hi*", "*there*" and "*Hi there*", and does not match "hi there".
		StringTokenizer tokenSearch = new StringTokenizer(searchStr,",.;':\"&^%$#@!~`+-*/ ");
		int numberToken = tokenSearch.countTokens();
		String[] args = new String[numberToken+1];
		String contentGlob = "";
		int i = 0;
		while(tokenSearch.hasMoreTokens()){
			contentGlob += "body GLOB ?";
			String token = tokenSearch.nextToken();
			args[i] = "*" + token + "*";
			i = i+1;
			contentGlob+=" OR "; 
		}
		contentGlob += "body GLOB ?";
		args[numberToken] = "*" + searchStr + "*";
		
		Cursor cursor = context.getContentResolver().query(SMS_CONTENT_URI,
				projection, contentGlob, args, "date DESC");

		// Checking the count before moveToFirst keeps the do-while from reading an empty cursor,
		// and the null check covers a provider that returns no cursor.
		if (cursor != null && cursor.getCount() != 0) {	
			cursor.moveToFirst();
			do {
				long id = cursor.getLong(0);
				String address = cursor.getString(1);
				Date date = new Date(cursor.getLong(2));
				String body = cursor.getString(3);
				// Type sits at index 5 because person occupies index 4 in this projection.
				int type = cursor.getInt(5);

				Uri phoneUri = Uri.withAppendedPath(Contacts.Phones.CONTENT_FILTER_URL,address);
				String[] columnContact = new String[] { "_id", "person","name", "number" };
				if (phoneUri != null) {
					Cursor phoneCursor = context.getContentResolver().query(
							phoneUri, columnContact, null, null, null);
					String phone = address; // yes, in this case address is
											// phone number.
					String fullname = "New Number";
					if (phoneCursor.moveToFirst()) {
						fullname = phoneCursor.getString(2);
					}
					phoneCursor.close();
					SMS sms = new SMS(id, fullname, phone, date, body, type);
					smsListInbox.add(sms);
				}
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		return smsListInbox;
	}			

}
