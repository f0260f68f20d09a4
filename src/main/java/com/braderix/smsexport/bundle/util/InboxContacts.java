/*
 * Reads messages from the SMS content provider and resolves each sender address through the legacy
 * Contacts phone filter to get a display name and stored number. getAllContact first runs
 * getAllSMSData, which refills the shared fields smsListInbox and mapContactInbox, and then groups
 * that list into one Contact per number in the map. searchSMSByName and searchContent run their
 * own queries, filtering by contact name or by message body, and return flat lists without
 * touching those fields. Every provider message costs one extra contacts query.
 */
package com.braderix.smsexport.bundle.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Contacts;

import com.braderix.smsexport.bundle.entity.Contact;
import com.braderix.smsexport.bundle.entity.SMS;

import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

public class InboxContacts {

	/**
	 * Read by position: index 1 is the contact name and index 2 its stored number.
	 */
	String[] projectionContact = { "_id", "name", "number" }; 
    /**
     * Read by position in every loop below: 0 id, 1 address, 2 date in milliseconds, 3 body, 4
     * type.
     */
    final String[] projectionSMS = { "_id", "address", "date", "body", "type" };

	Uri contacts = Contacts.People.CONTENT_URI;
	private List<SMS> smsListInbox;
	/**
	 * Maps a phone number to the display name last stored for it; its keys decide which contacts
	 * getAllContact returns.
	 */
	private HashMap<String, String> mapContactInbox;
	
	public static String uriStrSMS = "content://sms";
	public static String uriStrInbox = "content://sms/inbox";
	public static String uriStrSent = "content://sms/sent";
	Context context;

	public InboxContacts(Context _context) {
		this.context = _context;
		smsListInbox = new ArrayList<SMS>();
		mapContactInbox = new HashMap<String, String>();
	}

	/**
	 * Each contact's messages are found by scanning the whole list once per number, so the work
	 * grows with contacts times messages. Contacts are inserted at the front, so the result order
	 * is the reverse of the HashMap's iteration order, which is unspecified.
	 */
	public List<Contact> getAllContact(String uri) {
		this.getAllSMSData(uri);		
		List<Contact> listContact = new ArrayList<Contact>();
		Set<String> setKeys = this.mapContactInbox.keySet();
		if (setKeys != null && !setKeys.isEmpty()) {
			Iterator<String> keyPhoneIter = setKeys.iterator();
			while (keyPhoneIter.hasNext()) {				
				String keyPhone = keyPhoneIter.next();
				String fullname = this.mapContactInbox.get(keyPhone);
				List<SMS> subListSMS = new ArrayList<SMS>();				
				// Walking the newest-first list backwards yields each contact's messages oldest
				// first: a list m3, m2, m1 gives m1, m2, m3.
				for (int i = this.smsListInbox.size(); i>0; i--) {
					SMS smsObj =  this.smsListInbox.get(i-1);
					if (smsObj.getPhone() != null && smsObj.getPhone().equals(keyPhone)) {
						subListSMS.add(smsObj);
					}
				}
				// A number whose stored name is null gets no Contact, so its messages are left out
				// of the result.
				if (fullname != null) {
					Contact contact = new Contact(fullname, keyPhone, subListSMS,true);
					listContact.add(0, contact);
				}
				
			}
		}
		return listContact;
	}

	private void getAllSMSData(String uri) {	
		Uri SMS_CONTENT_URI = Uri.parse(uri);			
		Cursor cursor = context.getContentResolver().query(SMS_CONTENT_URI,	projectionSMS, null, null, "date DESC");
		
		// Cleared after the query and before the loop, so a second call replaces the previous
		// results rather than appending to them.
		mapContactInbox.clear();
		smsListInbox.clear();

		if (cursor.moveToFirst()) { // must check the result to prevent
								// exception
			do {
				long id = cursor.getLong(0);
				String address = cursor.getString(1);
				Date date = new Date(cursor.getLong(2));
				String body = cursor.getString(3);
				int typeSMS = cursor.getInt(4);
				
				Uri phoneUri = Uri.withAppendedPath(Contacts.Phones.CONTENT_FILTER_URL, address);
				if (phoneUri != null) {
					Cursor phoneCursor = context.getContentResolver().query(phoneUri, projectionContact, null,null, null);
					String phone = address; // yes, in this case address is
											// phone number.
					String fullname = phone;
					String nameInMap = null;
					// On a match, the contact's own name and stored number replace the raw
					// address, so messages whose addresses resolve to the same contact row share
					// one key. With no match, the address serves as both name and number.
					if (phoneCursor.moveToFirst()) {
						fullname = phoneCursor.getString(1);
						phone = phoneCursor.getString(2);
						// put always replaces the value when the key exists.
						nameInMap = mapContactInbox.get(phone);
						if (nameInMap == null) {
							//add new key				
							mapContactInbox.put(phone, fullname);
						}						
					}
					phoneCursor.close();
					mapContactInbox.put(phone, fullname);
					SMS sms = new SMS(id, fullname, phone,date, body,typeSMS,true);
					smsListInbox.add(sms);
				}
			} while (cursor.moveToNext());			
		}
		cursor.close();
	}
	/**
	 * Search sms by name 
	 * @param nameSearch
	 * @return List<SMS>
	 */
	public List<SMS> searchSMSByName(String nameSearch) { 	
		ArrayList<SMS> listSMSResult = new ArrayList<SMS>();		
		Uri SMS_CONTENT_URI = Uri.parse(uriStrSMS);
		ContentResolver contentResolver = context.getContentResolver();
				
		Cursor cursor = contentResolver.query(SMS_CONTENT_URI,projectionSMS, null, null, "date DESC");
		String fullname = null;
		String s = nameSearch.toUpperCase();
		if (cursor.moveToFirst()) { // must check the result to prevent
			// exception
			do {
				long id = cursor.getLong(0);
				String address = cursor.getString(1);
				Date date = new Date(cursor.getLong(2));
				String body = cursor.getString(3);
				int typeSMS = cursor.getInt(4);
				
				Uri phoneUri = Uri.withAppendedPath(Contacts.Phones.CONTENT_FILTER_URL, address);
				// This projection differs from projectionContact: here name is index 2 and number
				// index 3.
				String[] columnContact = new String[] { "_id", "person", "name", "number" };
				if (phoneUri != null) {
					Cursor phoneCursor = contentResolver.query(phoneUri, columnContact, null, null,	null);
					String phone = address; // yes, in this case address is phone number.
					fullname = null;
					if (phoneCursor.moveToFirst()) {
						fullname = phoneCursor.getString(2);
						phone = phoneCursor.getString(3);
					}
					// An unknown sender falls back to its number, so a query made of digits can
					// match numbers as well as names.
					if (fullname == null) {
						fullname = phone;
					}
					phoneCursor.close();
					if (fullname != null) {		
						SMS sms = new SMS(id, fullname, phone, date, body, typeSMS,true);
						
						String fullnameUPERCASE = fullname.toUpperCase();	
						boolean isAdded = false;
						// A message is added when the whole upper-cased query occurs in the
						// upper-cased name, or else when any single token does, and isAdded limits
						// it to one entry. For "ann lee" and the name Ann Smith, the whole query
						// fails but the token ANN matches.
						if (fullnameUPERCASE.contains(s)) {
							listSMSResult.add(sms);
							isAdded =  true;
						}
						StringTokenizer tokens = new StringTokenizer(s," ,.");
						while (tokens.hasMoreTokens()) {
							String tokenX = tokens.nextToken();						
							if (fullnameUPERCASE.contains(tokenX) && !isAdded) {
								listSMSResult.add(sms);
								isAdded =  true;
							}
						}
					}

				}
			} while (cursor.moveToNext());
		}
		cursor.close();
		return listSMSResult;
	}

	/**
	 * Search in sms content(Inbox, Sent)
	 * 
	 * @param uri
	 * @param searchStr
	 * @return List<SMS>
	 */
	public List<SMS> searchContent(String uri,String searchStr) { 	
		// A local list, separate from the smsListInbox field, so a search leaves getAllContact's
		// state unchanged.
		List<SMS> smsListInbox = new ArrayList<SMS>();
		Uri SMS_CONTENT_URI = Uri.parse(uri);

		StringTokenizer tokenSearch = new StringTokenizer(searchStr,",.;:\"&%$#@!+-*/ ");
		int numberToken = tokenSearch.countTokens();
		// There is one LIKE clause per token plus a final one for the whole string, so args holds
		// countTokens()+1 values. "cat,dog" gives three OR-ed clauses with "%cat%", "%dog%" and
		// "%cat,dog%", and input made only of delimiters leaves just the final clause.
		String[] args = new String[numberToken+1];
		String contentGlob = "";
		int i = 0;
		while(tokenSearch.hasMoreTokens()){
			contentGlob += "body LIKE ?";
			String token = tokenSearch.nextToken();
			args[i] = "%" + token + "%";
			i = i+1;
			contentGlob+=" OR "; 
		}
		contentGlob += "body LIKE ?";
		args[numberToken] = "%" + searchStr + "%";
		
		Cursor cursor = context.getContentResolver().query(SMS_CONTENT_URI,
				projectionSMS, contentGlob, args, "date DESC");

		if (cursor.moveToFirst()) { // must check the result to prevent
			// exception
			do {
				long id = cursor.getLong(0);
				String address = cursor.getString(1);
				Date date = new Date(cursor.getLong(2));
				String body = cursor.getString(3);
				int type = cursor.getInt(4);

				Uri phoneUri = Uri.withAppendedPath(Contacts.Phones.CONTENT_FILTER_URL,address);
				if (phoneUri != null) {
					Cursor phoneCursor = context.getContentResolver().query(phoneUri, projectionContact, null,null, null);
					String phone = address; // yes, in this case address is
											// phone number.
					String fullname = phone;
					// Only the name comes from the contact row; phone stays the raw address,
					// unlike in getAllSMSData.
					if (phoneCursor.moveToFirst()) {
						fullname = phoneCursor.getString(1);
					}
					SMS sms = new SMS(id, fullname, phone, date, body, type,true);
					smsListInbox.add(sms);
					phoneCursor.close();
				}
			} while (cursor.moveToNext());
		}
		cursor.close();
		return smsListInbox;
	}
	

}
