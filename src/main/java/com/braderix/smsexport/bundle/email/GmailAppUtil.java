/*
 * Hands one file to whichever e-mail app the user picks. The constructor keeps a Context.
 * sendingASingleFile builds an ACTION_SEND intent carrying the file, recipient, subject and body,
 * with the MIME type guessed from the file extension by getMIMEType.
 */
package com.braderix.smsexport.bundle.email;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class GmailAppUtil {
	private Context context;

	public GmailAppUtil(Context _context) {
		this.context = _context;
	}

	/**
	 * Sends a file as an attachment through an e-mail app chosen by the user.
	 */
	public void sendingASingleFile(String _emailTo, String _subject,
			String _body, File _fileAttachment) {

		Intent theGmailAppIntent = new Intent(Intent.ACTION_SEND);
		theGmailAppIntent.setType(getMIMEType(_fileAttachment));
		theGmailAppIntent.putExtra(Intent.EXTRA_STREAM,Uri.fromFile(_fileAttachment));

		String[] em = { _emailTo };
		// EXTRA_EMAIL expects a String array, so the single address is wrapped in a one-element
		// array.
		theGmailAppIntent.putExtra(Intent.EXTRA_EMAIL, em);

		theGmailAppIntent.putExtra(Intent.EXTRA_SUBJECT, _subject);
		theGmailAppIntent.putExtra(Intent.EXTRA_TEXT, _body);
		context.startActivity(Intent.createChooser(theGmailAppIntent, "Choose EMail App to send file"));
	}

	private String getMIMEType(File _fileAttach) {
		String extension = _fileAttach.getName().substring(_fileAttach.getName().lastIndexOf(".") + 1,_fileAttach.getName().length()).toLowerCase();
		String type = "text/plain";
		if (extension.equals("mp3") || extension.equals("aac")
				|| extension.equals("aac") || extension.equals("amr")
				|| extension.equals("mpeg") || extension.equals("mp4")) {
			type = "audio/*";
		} else if (extension.equals("jpg") || extension.equals("gif")
				|| extension.equals("png") || extension.equals("jpeg")) {
			type = "image/*";
		}
		return type;
	}
}
