package com.braderix.smsexport.bundle.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

/**
 * Stand-in for the phone's SMS provider (authority "sms") on an in-memory SQLite table:
 * content://sms serves every message, content://sms/inbox those of type 1 and content://sms/sent
 * those of type 2. Inserting through /inbox or /sent sets the type.
 */
public class SmsProvider extends ContentProvider {
	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY AUTOINCREMENT, address TEXT,"
				+ " date INTEGER, body TEXT, type INTEGER, person INTEGER)");
		return true;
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
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		builder.setTables("sms");
		Integer type = boxType(uri);
		if (type != null) {
			builder.appendWhere("type = " + type);
		}
		return builder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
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

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}
}
