/*
 * Each provider instance creates its own empty database in onCreate, so registering again starts
 * with no rows.
 */
package com.braderix.smsexport.bundle.stubs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * What the phone's stand-in providers share: one table in an in-memory SQLite database, which
 * they read and add to; nothing here updates or deletes.
 */
abstract class MemoryProvider extends ContentProvider {
	protected SQLiteDatabase db;
	private final String schema;

	MemoryProvider(String schema) {
		this.schema = schema;
	}

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL(schema);
		return true;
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
