/*
 * Every query, whatever its path, selection or arguments, returns phones rows whose number equals
 * the URI's last segment exactly.
 */
package com.braderix.smsexport.bundle.stubs;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * Stand-in for the phone's legacy contacts provider (authority "contacts") on an in-memory SQLite
 * table of phones: content://contacts/phones/filter/NUMBER answers the rows with that number,
 * with the columns asked for (_id, person, name, number). Insert adds a contact.
 */
public class ContactsProvider extends MemoryProvider {

	public ContactsProvider() {
		super("CREATE TABLE phones (_id INTEGER PRIMARY KEY AUTOINCREMENT, person INTEGER,"
				+ " name TEXT, number TEXT)");
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		return db.query("phones", projection, "number = ?",
				new String[] { uri.getLastPathSegment() }, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = db.insert("phones", null, values);
		ContentValues person = new ContentValues();
		person.put("person", id);
		db.update("phones", person, "_id = ?", new String[] { String.valueOf(id) });
		return ContentUris.withAppendedId(uri, id);
	}
}
