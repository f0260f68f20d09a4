/*
 * Providers are registered only by install, so the add and load methods need it to run first. load
 * splits each row into at most five fields, which keeps commas inside a message body, and rejects
 * any other kind of row.
 */
package com.braderix.smsexport.bundle.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.telephony.TelephonyManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * The phone's stand-ins under Robolectric: gives the phone its number, registers the SMS and
 * contacts providers and fills them, from code or from a CSV file with rows "contact,NAME,NUMBER"
 * and "sms,ADDRESS,TYPE,yyyy-MM-dd HH:mm,BODY" (TYPE 1 inbox, 2 sent; lines starting with # are
 * comments).
 */
public final class Phone {
	private static final SimpleDateFormat CSV_DATE = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	/** The phone's own number, its line 1. */
	public static final String NUMBER = "5550100";

	private Phone() {
	}

	public static void install() {
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number(NUMBER);
		Robolectric.setupContentProvider(SmsProvider.class, "sms");
		Robolectric.setupContentProvider(ContactsProvider.class, "contacts");
	}

	private static ContentResolver resolver() {
		return RuntimeEnvironment.getApplication().getContentResolver();
	}

	public static void addContact(String name, String number) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("number", number);
		resolver().insert(Uri.parse("content://contacts/phones"), values);
	}

	public static void addSms(String address, int type, long date, String body) {
		ContentValues values = new ContentValues();
		values.put("address", address);
		values.put("type", type);
		values.put("date", date);
		values.put("body", body);
		resolver().insert(Uri.parse("content://sms"), values);
	}

	public static void load(String csvFile) throws IOException, ParseException {
		try (BufferedReader reader = new BufferedReader(new FileReader(csvFile))) {
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.trim().isEmpty() || line.startsWith("#")) {
					continue;
				}
				String[] fields = line.split(",", 5);
				if (fields[0].equals("contact")) {
					addContact(fields[1], fields[2]);
				} else if (fields[0].equals("sms")) {
					addSms(fields[1], Integer.parseInt(fields[2]),
							CSV_DATE.parse(fields[3]).getTime(), fields[4]);
				} else {
					throw new IOException("unknown row: " + line);
				}
			}
		}
	}
}
