/*
 * Turns grouped message lists into export documents: getSMSXmlString and getSMSHTMLString build a
 * whole XML or HTML string in memory, and exportXMLSMS, exportHTMLSMS and exportCSVTXTSMS each
 * write one format to folder/filename. Each export returns true only when writing finished without
 * an exception. Each Contact's getListSMS() supplies that contact's messages, and every format
 * labels a contact as its toString() followed by the message count in parentheses. The shared
 * getDateFormat renders each message date, and the static comment header opens the XML and text
 * outputs.
 */
package com.braderix.smsexport.bundle.util;

import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Xml;

import com.braderix.smsexport.bundle.MiscUtils;
import com.braderix.smsexport.bundle.entity.Contact;
import com.braderix.smsexport.bundle.entity.SMS;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

public class FileUtilGrouping {
	/**
	 * Built once when the class is first loaded, so every export made in that process carries the
	 * same timestamp, not the time of the export itself.
	 */
	private static String comment = "#This file exported by SMSExport. Date:"	+ DateFormat.format("dd/MM/yyyy hh:mm:ss aaa", new Date());	
	/**
	 * Style rules for the class names used in getSMSHTMLString: gridtbl for the table, top_bg for
	 * headings, grid for cells, RowOdd and RowEven for rows and rownum for the sender name.
	 */
	private static String css = "<style type=\"text/css\">"
			+ " body{ background-color:#fff2f2; margin-left:0; margin-right:0; margin-top:50px; margin-bottom:0; padding-left:50px;}"
			+ " .gridtbl { font-family: tahoma; font-size: 11px; border: solid 1px #7f7f7f; border-collapse:collapse; width:100%; color: #333333;}"
			+ " .fieldsetcss { border-collapse:collapse; width: 800px; background-color:#DDFFCC; margin-top:50px } "
			+ ".RowOdd{ background-color: #fff; border-color:#fff; font-size: 12px; border:transparent;border-bottom: solid 1px #BBD9EE; }"
			+ " .RowEven{ background-color:#EBF4FA; border-color:#EBF4FA; border:transparent; font-size: 12px; border-bottom: solid 1px #BBD9EE;} "
			+ " .rownum{ font-weight:bold; font-size: 13px; } "
			+ " .grid { color:#333333; padding: 4px 10px 4px 10px; border-bottom: solid 1px #BBD9EE; }"
			+ " .top_bg{ background-color:#C2C2C2; border-color: #989898 ; border-style: solid solid solid none; "
			+ " border-width: 1px 1px 1px medium; color: #000; font-size: 14px; padding: 4px 5px 4px 10px; vertical-align: bottom; text-align:left; }"
			+ "</style>";
	
	/**
	 * Builds the XML with Android's pull serializer into a StringWriter. The root sms element's
	 * number attribute is the count of contacts, not of messages. One messages element follows per
	 * contact, holding person, content and sent_date side by side for each message, with no
	 * wrapper element per message. Any serializer exception is rethrown unchecked, and the export
	 * method turns it into false.
	 */
	public static String getSMSXmlString(List<Contact> contacts, String smsFolder) {
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);
			serializer.comment(comment);
			serializer.startTag("", "sms");		
			serializer.attribute("", "number", String.valueOf(contacts.size() ));
			int i=1;
			for (Contact contact : contacts) {
				List<SMS> messages = contact.getListSMS();
				serializer.startTag("", "messages");
				serializer.attribute("", "contact", contact.toString()+" ("+contact.getListSMS().size()+")" );
				for (SMS msg: messages) {
					// Type 2 is the Android provider's code for a sent message, so the author
					// shows as Me: type 2 with phone 555 gives "Me(555)", and any other type with
					// fullname Ann gives "Ann(555)".
					String fullname =  msg.getType() == 2 ? "Me(" + msg.getPhone() + ")" : "" + msg.getFullname() + "(" + msg.getPhone() + ")";
					serializer.startTag("", "person");
					serializer.text(fullname);
					serializer.endTag("", "person");
					serializer.startTag("", "content");
					serializer.text(msg.getSmscontent());
					serializer.endTag("", "content");
					serializer.startTag("", "sent_date");
					serializer.text(getDateFormat(msg.getSmsdate()));
					serializer.endTag("", "sent_date");
					i++;
				}	
				serializer.endTag("", "messages");
			}
			serializer.endTag("", "sms");
			serializer.endDocument();
			return writer.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	/**
	 * Builds one three-column table in which each contact opens with a single row spanning all
	 * three columns and showing its label, followed by one row per message.
	 */
	public static String getSMSHTMLString(List<Contact> contacts, String smsFolder) {
		StringBuffer buffer = new StringBuffer();
		buffer.append("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\">");
		buffer.append("<html>");
		buffer.append("<head>");
		buffer.append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">");
		String title = "<title>SMSExport - SMS "+smsFolder+"</title>";
		buffer.append(title);
		buffer.append("</head>");
		buffer.append("<body>");
		buffer.append("<div align=\"center\">");
		buffer.append("<fieldset class=\"fieldsetcss\">");
		String header = "<h2>"+smsFolder+" exported by SMSExport</h2>";
		buffer.append(header);
		
		buffer.append("<table class=\"gridtbl\" border=\"1\" cellpadding=\"0px\" cellspacing=\"0px\">");
		buffer
				.append("<thead> <tr><th class=\"top_bg\" scope=\"col\">Name</th><th class=\"top_bg\" scope=\"col\">Content</th><th class=\"top_bg\" scope=\"col\">Sent Date</th></tr></thead>");
		buffer.append("<tbody>");
		
		int i = 1;
		for (Contact contact : contacts) {
			List<SMS> messages = contact.getListSMS();
			buffer.append("<tr class=\"RowOdd\">");
			buffer.append("<td class=\"grid\" COLSPAN=3>"+htmlEncode(contact.toString())+" ("+contact.getListSMS().size()+")</td>");
			buffer.append("</tr>");
			
			for (SMS sms : messages) {			
				// The angle brackets reach the page as text only because htmlEncode escapes them
				// to &lt; and &gt; below.
				String fullname = (sms.getType() == 2) ? "Me<"+sms.getPhone()+">": ""+sms.getFullname()+"<"+sms.getPhone()+">";
				
				// Row shading follows the direction of the message, not its position: sent
				// messages (type 2) use RowOdd and all others RowEven, so two received messages in
				// a row share one shade.
				if (sms.getType() == 2) {
					buffer.append("<tr class=\"RowOdd\">");
				} else {
					buffer.append("<tr class=\"RowEven\">");
				}
				
				buffer.append("<td class=\"grid\"><span class=\"rownum\">" + htmlEncode(fullname) + "</span></td>");
	
				String smsContent = sms.getSmscontent();
				buffer.append("<td class=\"grid\">" + htmlEncode(smsContent) + "</td>");
				
				String dateSent =  getDateFormat(sms.getSmsdate());
				buffer.append("<td class=\"grid\">" + dateSent + "</td>");
				buffer.append("</tr>");			
				i++;
			}
		}
		buffer.append("</tbody>");
		buffer.append("</table>");
		buffer.append("</fieldset>");
		buffer.append("</div>");
		buffer.append("</body>");
		buffer.append("</html>");
		buffer.append(css);
		return buffer.toString();
	}
	
	// escapes message data so it is shown as text in the exported page
	private static String htmlEncode(Object value) {
		return TextUtils.htmlEncode(String.valueOf(value));
	}
	
	/**
	 * A null date yields an empty string instead of an exception. Otherwise hh is the 12-hour
	 * clock with the am/pm marker from aaa, so 14:05:09 prints as 02:05:09 followed by the PM
	 * marker.
	 */
	private static String getDateFormat(Date obj) {
		return (obj == null) ? "" : DateFormat.format("dd/MM/yyyy hh:mm:ss aaa", obj).toString();
	}
	
	/**
	 * The output stream is opened before the XML is built, so the file is created or emptied even
	 * when building fails. A failure anywhere, including the unchecked exception from
	 * getSMSXmlString, skips z = true, closes the stream quietly and returns false.
	 */
	public static boolean exportXMLSMS(List<Contact> listSMS, String folder, String filename,String smsFolder) {	    
		File fileEmail = new File(folder, filename);
		fileEmail.canWrite();
		fileEmail.canRead();
		 
	    FileOutputStream writeStrean = null;
	    boolean z = false;
	    try {
			writeStrean = new FileOutputStream(fileEmail); 
	       	String xmlStr = getSMSXmlString(listSMS,smsFolder);
	       	writeStrean.write(xmlStr.getBytes());
	       	writeStrean.flush();
	       	if (writeStrean != null) {
	       		writeStrean.close();            
	        }
            z = true;
		} catch (Exception e) {
			MiscUtils.closeQuietly(writeStrean);
        }
        
	    return z;
	 }
	
	/**
	 * Follows the same sequence as exportXMLSMS with the HTML string: open the file, build, write,
	 * flush and close, and only then set the result to true.
	 */
	public static boolean exportHTMLSMS(List<Contact> listSMS, String folder, String filename,String smsFolder) {	    
		File fileEmail = new File(folder, filename);
		fileEmail.canWrite();
		fileEmail.canRead();
		 
	    FileOutputStream writeStrean = null;
	    boolean z = false;
	    try {
			writeStrean = new FileOutputStream(fileEmail); 
	       	String htmlStr = getSMSHTMLString(listSMS,smsFolder);
	       	writeStrean.write(htmlStr.getBytes());
	       	writeStrean.flush();
	       	if (writeStrean != null) {
	       		writeStrean.close();            
	        }
            z = true;
		} catch (Exception e) {
			MiscUtils.closeQuietly(writeStrean);
        }
        
	    return z;
	 }
	
	
	/**
	 * Writes a plain-text export: the header comment, then for each contact a "# Start: name (n)
	 * #" line, the name, two lines per message and a "# End" line. Returns false on any exception
	 * or failed write.
	 */
	public static boolean exportCSVTXTSMS(List<Contact> contacts, String folder, String filename, String smsFolder){
		File fileEmail = new File(folder, filename);
		fileEmail.canWrite();
		fileEmail.canRead();
		boolean z = false;
		try {
			
			FileOutputStream writeStrean = new FileOutputStream(fileEmail);
			PrintWriter printWriter = new PrintWriter(writeStrean);		                       
            fileEmail.createNewFile();
            printWriter.println(comment);
            for (Contact contact : contacts) {
            	printWriter.println("# Start: "+contact.toString()+" ("+contact.getListSMS().size()+") #");
            	printWriter.println(contact.toString());
            	List<SMS> listSMS = contact.getListSMS();       	
                // Each message takes two lines: a received message from Ann at 555 saying hi gives
                // "Ann<555>: hi", then an indented Sent line with the formatted date; type 2 shows
                // Me instead of the name.
                for (int i = 0; i < listSMS.size(); i++) {
    				SMS _sms = listSMS.get(i);
    				String fullname =  _sms.getType() == 2 ? "Me<" + _sms.getPhone()	+ ">" : "" + _sms.getFullname() + "<" + _sms.getPhone() + ">";
    				String content = _sms.getSmscontent();
    				printWriter.println(fullname + ": " + content);
    				printWriter.println("       Sent: " + getDateFormat(_sms.getSmsdate()));
    			}           	
                printWriter.println("# End: "+contact.toString()+" #");
            }            
            printWriter.flush();
			writeStrean.flush();

			// Closing the PrintWriter also closes writeStrean beneath it, so the second close
			// finds the stream already closed.
			if (printWriter != null) {
				printWriter.close();
			}
			if (writeStrean != null) {
				writeStrean.close();
			}
			
			// PrintWriter keeps write errors, such as a full card, to itself until asked
			z = !printWriter.checkError();
		} catch (Exception ex) {
			
		}
		// Stays false when an exception is thrown anywhere above, since the assignment from
		// checkError is then never reached.
		return z;
	}
}
