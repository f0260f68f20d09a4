/*
 * Stores and reads the first-run screen's show-again flag as a boolean in the default shared
 * preferences. Those preferences are reached through the application singleton's base context, so
 * the static methods need no Context argument.
 */
package com.braderix.smsexport.bundle;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

public class FirstTimePreference extends PreferenceActivity {
	private static String OPT_FIRSTTIME_KEY = "showNext";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
		
	public static boolean setShowNext(boolean showNext) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(SMSExportApplication.getInstance().getBaseContext());
		SharedPreferences.Editor edit = preferences.edit();
		// commit writes synchronously and returns whether the write succeeded.
		return edit.putBoolean(OPT_FIRSTTIME_KEY, showNext).commit();		
	}
	
	public static boolean getShowNext() {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(SMSExportApplication.getInstance().getBaseContext());
		// Defaults to true, so the screen counts as wanted until the box is unchecked.
		return preferences.getBoolean(OPT_FIRSTTIME_KEY, true);
	}
}
