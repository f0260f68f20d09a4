/*
 * Settings for one scheduled export, defaulting to an HTML export that repeats, starts disabled
 * and covers "All SMSs"; exportedOpt holds one of the four format codes, which the is methods
 * compare by value.
 */
package com.braderix.smsexport.bundle.util;

public class ScheduleData {

	public static int HTML = 0;
	public static int XML = 1;
	public static int CSV = 2;
	public static int TXT = 3;

	public int exportedOpt = ScheduleData.HTML;//HTML = default
	public boolean repeat = true;
	public boolean enable = false;
	public String fileName;
	public String mailTo;
	public String box = "All SMSs";
	public String newCronExp = null;
	
	public boolean isHTML(){
		return (exportedOpt==HTML);
	}
	public boolean isXML(){
		return (exportedOpt==XML);
	}
	public boolean isCSV(){
		return (exportedOpt==CSV);
	}
	public boolean isTXT(){
		return (exportedOpt==TXT);
	}
}
