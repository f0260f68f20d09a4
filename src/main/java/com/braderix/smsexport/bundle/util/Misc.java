/*
 * Static helpers for null-safe equality, for creating the export folder under /sdcard, and for
 * copying the saved email and location settings into a Properties object.
 */
package com.braderix.smsexport.bundle.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.braderix.smsexport.bundle.MySetting;
import com.braderix.smsexport.bundle.SMSExportApplication;

import java.io.File;
import java.util.Properties;

/**
* Utility functions. Reduces duplicate code.
*/
public class Misc {


    /**
     * True for the same reference, including two nulls; false when only object1 is null; otherwise
     * decided by object1.equals.
     */
    public static <T> boolean areEqual(T object1, T object2) {
        return object1 == object2 || (object1 != null && object1.equals(object2));
    }
    
    /**
     * Returns "/sdcard/" plus folder when the directory already exists or mkdir creates it,
     * otherwise null. mkdir makes one level only, so "a/b" fails unless "a" exists.
     */
    public static String createExportFolder(String folder){    	 
		String _location = "/sdcard/"+folder;
		File fileDir = new File(_location);
		boolean isSucc = false;
		try{
			if(!fileDir.exists()){
				isSucc = fileDir.mkdir();
			} else{
				return _location;
			}
			if(isSucc){
				return _location;
			} else{
				return null;
			}
		}catch(Exception ex){
			
		}
		return null;
	}
    
    /**
     * Missing settings come back as empty strings, except the location, which defaults to
     * "smsexport"; the application instance must already exist.
     */
    public static Properties readConfiguration() {    	
    	Properties prop = new Properties();    			
		SharedPreferences mysettings = SMSExportApplication.getInstance().getApplicationContext()		           
		           .getSharedPreferences(MySetting.MY_SETTINGs, Context.MODE_PRIVATE);
		prop.put(MySetting.KEY_DEFAULT_EMAILFROM, mysettings.getString(MySetting.KEY_DEFAULT_EMAILFROM, ""));
		 
		prop.put(MySetting.KEY_DEFAULT_EMAILFROM_PASS, mysettings.getString(MySetting.KEY_DEFAULT_EMAILFROM_PASS, ""));
		
		prop.put(MySetting.KEY_DEFAULT_EMAILTO, mysettings.getString(MySetting.KEY_DEFAULT_EMAILTO, ""));
		
		prop.put(MySetting.KEY_DEFAULT_LOCATION, mysettings.getString(MySetting.KEY_DEFAULT_LOCATION, "smsexport"));
		
		return prop; 
	 } 
    
}
