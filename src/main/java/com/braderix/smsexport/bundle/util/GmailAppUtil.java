/*
 * Sends one file by email through whatever app the user picks. An ACTION_SEND intent carries the
 * file as EXTRA_STREAM along with one recipient, a subject and a body, and is typed by
 * getMIMEType. The intent is wrapped in a chooser before the stored context starts it.
 */
package com.braderix.smsexport.bundle.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class GmailAppUtil {
	private Context context;
	public GmailAppUtil(Context _context){
		this.context = _context;
	}
	public void sendingASingleFile(String emailTo, String subject, String bodyContent, File attachmentFile) {
	        Intent theGmailAppIntent = new Intent(Intent.ACTION_SEND);
	        theGmailAppIntent.setType(getMIMEType(attachmentFile));
	        theGmailAppIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(attachmentFile));
	        String[] em = {emailTo};
	        theGmailAppIntent.putExtra(Intent.EXTRA_EMAIL, em);
	        theGmailAppIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
	        theGmailAppIntent.putExtra(Intent.EXTRA_TEXT, bodyContent);
	       
	        context.startActivity(Intent.createChooser(theGmailAppIntent, "Choose EMail App to send file"));
	    }
	
	  private String getMIMEType(File f) {
	        String type = "";
	        String end = f.getName().substring(f.getName().lastIndexOf(".") + 1, f.getName().length()).toLowerCase();
	        if (end.equals("mp3") || end.equals("aac") || end.equals("aac") || end.equals("amr") || end.equals("mpeg") || end.equals("mp4")) {
	    		type = "audio/*";
	    	} else {
	    	      if (end.equals("jpg") || end.equals("gif") || end.equals("png") || end.equals("jpeg")) {
	    	          type = "image/*";
	    	      } else type = "text/plain";	    	      
	    	}    	
	        return type;
	    }   
}
