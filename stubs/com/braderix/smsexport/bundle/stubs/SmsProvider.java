package com.braderix.smsexport.bundle.stubs;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;

/**
 * Stand-in for the phone's SMS provider (authority "sms") on an in-memory SQLite table:
 * content://sms serves every message, content://sms/inbox those of type 1 and content://sms/sent
 * those of type 2. Inserting through /inbox or /sent sets the type.
 */
public class SmsProvider extends MemoryProvider {

	public SmsProvider() {
		super("CREATE TABLE sms (_id INTEGER PRIMARY KEY AUTOINCREMENT, address TEXT,"
				+ " date INTEGER, body TEXT, type INTEGER, person INTEGER)");
	}

	/** The type a box path stands for, or null for the root. */
	private static Integer boxType(Uri uri) {
		String box = uri.getLastPathSegment();
		if ("inbox".equals(box)) {
			return 1;
		}
		return "sent".equals(box) ? 2 : null;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		Integer type = boxType(uri);
		if (type != null) {
			selection = DatabaseUtils.concatenateWhere(selection, "type = ?");
			selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs,
					new String[] { String.valueOf(type) });
		}
		return db.query("sms", projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		ContentValues row = new ContentValues(values);
		Integer type = boxType(uri);
		if (type != null) {
			row.put("type", type);
		}
		return ContentUris.withAppendedId(uri, db.insert("sms", null, row));
	}
}
