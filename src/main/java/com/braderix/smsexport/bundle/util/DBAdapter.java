/*
 * Stores sender and receiver e-mail settings in a local SQLite table and reads them back as
 * CompanyProfile objects. The nested helper creates the table, and DBAdapter caches one
 * SQLiteDatabase handle in db, which the query and write methods open lazily while it is still
 * null. Rows are addressed by SQLite's built-in rowid rather than by a column value. submitProfile
 * and getProfileSetting treat the table as holding a single profile: the first row returned is the
 * one read and updated.
 */
package com.braderix.smsexport.bundle.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.braderix.smsexport.bundle.entity.CompanyProfile;

import java.util.ArrayList;
import java.util.List;

public class DBAdapter {
	private final Context context;
	private InvoiceOpenHelper dbHelper;
	protected SQLiteDatabase db;
	private static final String DATABASE_NAME = "smsexport.db";
	private static final int DATABASE_VERSION = 1;
	private static final int DATABASE_NEW_VERSION = 2;

	/**
	 * Selecting rowid explicitly lets getAllCompanyProfile put it into each profile's id for later
	 * updates and deletes.
	 */
	private static String columns[] = { "rowid" ,CompanyProfile.FIELD_SENDER_EMAIL, CompanyProfile.FIELD_SENDER_PASSWORD,
			CompanyProfile.FIELD_RECEIVER_EMAIL };

	public DBAdapter(Context _context) {
		this.context = _context;
		dbHelper = new InvoiceOpenHelper(context, DATABASE_NAME, null,DATABASE_VERSION);
	}

	public void close() {
		db.close();
	}

	/**
	 * Runs only when no handle is cached; if a writable database cannot be obtained, it falls back
	 * to a read-only handle, which later inserts and updates then use.
	 */
	public void open() throws SQLiteException {
		if (db == null) {
			try {
				db = dbHelper.getWritableDatabase();
			} catch (SQLiteException e) {
				db = dbHelper.getReadableDatabase();
			}
		}
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		db.close();
	}

	/**
	 * Calls the helper's onUpgrade directly on the cached handle, which drops the companyprofile
	 * table and recreates it empty, so all stored profiles are lost; db must already be open.
	 */
	public void updateDatabase() throws SQLException {

		dbHelper.onUpgrade(db, DATABASE_VERSION, DATABASE_NEW_VERSION);

	}

	public List<CompanyProfile> getAllCompanyProfile() {
		List<CompanyProfile> listProfile = new ArrayList<CompanyProfile>();

		if (db == null) {
			open();
		}
		Cursor resultCursor = db.query(CompanyProfile.FIELD_TABLE_NAME,
				columns, null, null, null, null, null);

		// moveToFirst returns false on an empty table, so no rows are read and an empty list is
		// returned.
		if (resultCursor.moveToFirst()) {
			do {
				long profileID = resultCursor.getLong(resultCursor
						.getColumnIndex("rowid"));
				String senderEmail = resultCursor.getString(resultCursor
						.getColumnIndex(CompanyProfile.FIELD_SENDER_EMAIL));
				String senderPassword = resultCursor.getString(resultCursor
						.getColumnIndex(CompanyProfile.FIELD_SENDER_PASSWORD));
				
				String receiverEmail = resultCursor.getString(resultCursor
						.getColumnIndex(CompanyProfile.FIELD_RECEIVER_EMAIL));							
				CompanyProfile temp = new CompanyProfile(profileID, senderEmail, senderPassword,receiverEmail);
				listProfile.add(temp);
			} while (resultCursor.moveToNext());
		}

		if (resultCursor != null)
			resultCursor.close();

		return listProfile;
	}

	// Insert a new profile

	public long insertProfile(CompanyProfile _profile) {
		ContentValues newProfileValues = new ContentValues();

		newProfileValues.put(CompanyProfile.FIELD_SENDER_EMAIL,
				_profile.getSenderEmail());
		newProfileValues.put(CompanyProfile.FIELD_SENDER_PASSWORD,
				_profile.getSenderPassword());
		newProfileValues.put(CompanyProfile.FIELD_RECEIVER_EMAIL,
				_profile.getReceiverEmail());
		
		if (db == null) {
			open();
		}

		// Returns the new row's rowid, or -1 if the insert failed; submitProfile treats any value
		// above 0 as success.
		return db.insert(CompanyProfile.FIELD_TABLE_NAME, null, newProfileValues);
	}

	// update an old profile
	public boolean updateProfile(CompanyProfile _profile) {

		ContentValues newProfileValues = new ContentValues();

		newProfileValues.put(CompanyProfile.FIELD_SENDER_EMAIL,
				_profile.getSenderEmail());
		newProfileValues.put(CompanyProfile.FIELD_SENDER_PASSWORD,
				_profile.getSenderPassword());
		newProfileValues.put(CompanyProfile.FIELD_RECEIVER_EMAIL,
				_profile.getReceiverEmail());
		
		if (db == null) {
			open();
		}

		// The rowid is concatenated into the where clause; true means at least one row changed, so
		// an id with no matching row gives false.
		return db.update(CompanyProfile.FIELD_TABLE_NAME, newProfileValues,
				"rowid=" + _profile.getId(), null) > 0;
	}

	// Remove a profile
	
	public boolean removeProfile(long _profileID) {

		if (db == null) {
			open();
		}
		return db.delete(CompanyProfile.FIELD_TABLE_NAME,
				"rowid=" + _profileID, null) > 0;
	}
	
	public String submitProfile(CompanyProfile _profile) {

	    String s = "";
		List<CompanyProfile> listProfile = getAllCompanyProfile();
		// Empty table: insert. Otherwise the first row's rowid is copied into the given profile
		// and that row is overwritten; for example, a stored row with rowid 1 makes the update run
		// with rowid=1.
		if(listProfile.size()==0) {
		
			if(insertProfile(_profile)>0) {
				s = "Inserted successful!";
			}else{
				s = "Failed insert profile. Please try again!";
			}
		}else {
			long profileID = listProfile.get(0).getId();
			_profile.setId(profileID);
			boolean rsUpdate = updateProfile(_profile);	
			List<CompanyProfile> listProfile2 = getAllCompanyProfile();
			Log.v("Number profile in database:", "Size::::::::::::::"+ listProfile.size());
			Log.v("Profile after update:", listProfile2.get(0).getSenderEmail()+ "    ");
			if(rsUpdate) {
				s =  "Updated successful!";
			}else {
				s =  "Failed updated profile. Please try again!";
			}
		}
	
		return s;
	}
	
	
	
	public CompanyProfile getProfileSetting() {
		CompanyProfile cp;
		List<CompanyProfile> listProfile = getAllCompanyProfile();
		if(listProfile.size()==0) {
			// With nothing stored, a profile built from three empty strings is returned instead of
			// null, so callers always get an object.
			cp = new CompanyProfile("","","");			
		}else {
			cp = listProfile.get(0);
		}
		
		return cp;
	}

	// DB helper class

	private static class InvoiceOpenHelper extends SQLiteOpenHelper {

		
		private static final String CREATE_COMPANY_SETTING = "CREATE TABLE "
				+ CompanyProfile.FIELD_TABLE_NAME + "("
				+ CompanyProfile.FIELD_ID + " LONG PRIMARY KEY, "
				+ CompanyProfile.FIELD_SENDER_EMAIL + " TEXT , "
				+ CompanyProfile.FIELD_SENDER_PASSWORD + " TEXT, "
				+ CompanyProfile.FIELD_RECEIVER_EMAIL + " TEXT);";
	
		public InvoiceOpenHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);

		}

		@Override
		public void onCreate(SQLiteDatabase _db){
			try {
				_db.execSQL(CREATE_COMPANY_SETTING);
			
			} catch (SQLException e) {

			}

		}

		@Override
		public void onUpgrade(SQLiteDatabase _db, int _oldVersion,
				int _newVersion) throws SQLException {

			// Drops the table by the literal name companyprofile and rebuilds it through onCreate;
			// the version numbers are not used.
			_db.execSQL("DROP TABLE IF EXISTS companyprofile");

			onCreate(_db);
		}

		@Override
		protected void finalize() throws Throwable {

			super.finalize();
		}

	}

}
