/*
 * Turns a list of SMS into an XML document, an HTML table page or comma-separated text, and writes
 * the result into a named file inside a folder. Each export method opens a FileOutputStream, which
 * creates or truncates the file, writes the generated text, and reports success as a boolean
 * instead of throwing. All three formats number messages from 1, label type 1 as "Inbox" and every
 * other type as "Sent Box", and format dates through getDateFormat.
 */
package com.braderix.smsexport.bundle.util;

import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Xml;

import com.braderix.smsexport.bundle.MiscUtils;
import com.braderix.smsexport.bundle.entity.SMS;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

public class FileUtil {
	/**
	 * Built once when the class is loaded, so the date in this header is the load time, not the
	 * time of each export; it heads both the XML and the CSV output.
	 */
	private static String comment = "#This file exported by SMSExport. Date:"+ DateFormat.format("dd/MM/yyyy hh:mm:ss aaa", new Date());
	/**
	 * Style rules for the HTML export; the class names match those used on the table, header cells
	 * and rows in getSMSHTMLString.
	 */
	private static String css = "<style type=\"text/css\"> "
			+ "body{ background-color:#fff2f2; margin-left:0; margin-right:0; margin-top:50px; margin-bottom:0; padding-left:50px;}"
			+ " .gridtbl { font-family: tahoma; font-size: 11px; border: solid 1px #7f7f7f; border-collapse:collapse; width:100%; color: #333333;} "
			+ ".fieldsetcss { border-collapse:collapse; width: 800px; background-color:#DDFFCC; margin-top:50px } "
			+ ".RowOdd{ background-color: #fff; border-color:#fff; font-size: 12px; border:transparent;border-bottom: solid 1px #BBD9EE; } "
			+ ".RowEven{ background-color:#EBF4FA; border-color:#EBF4FA; border:transparent; font-size: 12px; border-bottom: solid 1px #BBD9EE;} "
			+ " .rownum{ font-weight:bold; font-size: 13px; } "
			+ " .grid { color:#333333; padding: 4px 10px 4px 10px; border-bottom: solid 1px #BBD9EE; }"
			+ " .top_bg{ background-color:#C2C2C2; border-color: #989898 ; border-style: solid solid solid none; "
			+ " border-width: 1px 1px 1px medium; color: #000; font-size: 14px; padding: 4px 5px 4px 10px; vertical-align: bottom; text-align:left; }</style>";

	/**
	 * Writes a UTF-8 standalone document whose sms root holds one message element per SMS, with
	 * no, person, phone, date, box and content children; the serializer escapes the text. Any
	 * failure is rethrown unchecked, which exportXMLSMS catches and turns into false.
	 */
	public static String getSMSXmlString(List<SMS> messages, String smsFolder) {
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);
			serializer.comment(comment);
			serializer.startTag("", "sms");
			// The count attribute is the list size; for example, three messages give number="3"
			// and no values 1 to 3.
			serializer.attribute("", "number",String.valueOf(messages.size()));
			int i = 1;
			for (SMS msg : messages) {
				serializer.startTag("", "message");
				serializer.startTag("", "no");
				serializer.text(""+i);
				serializer.endTag("", "no");
				serializer.startTag("", "person");
				serializer.text(msg.getFullname());
				serializer.endTag("", "person");
				serializer.startTag("", "phone");
				serializer.text(msg.getPhone());
				serializer.endTag("", "phone");
				serializer.startTag("", "date");
				serializer.text(getDateFormat(msg.getSmsdate()));
				serializer.endTag("", "date");
				String s = (msg.getType() == 1) ? "Inbox" : "Sent Box";
				serializer.startTag("", "box");
				serializer.text(s);
				serializer.endTag("", "box");
				serializer.startTag("", "content");
				serializer.text(msg.getSmscontent());
				serializer.endTag("", "content");
				serializer.endTag("", "message");
				i++;
			}
			serializer.endTag("", "sms");
			serializer.endDocument();
			return writer.toString();
		} catch (Exception e) {

			throw new RuntimeException(e);
		}
	}

	public static String getSMSHTMLString(List<SMS> messages, String smsFolder) {

		StringBuffer buffer = new StringBuffer();

		buffer.append("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\">");
		buffer.append("<html>");
		buffer.append("<head>");
		buffer.append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">");
		// smsFolder names the exported box and appears in both the title and the h2 heading.
		String title = "<title>SMSExport - SMS " + smsFolder + "</title>";

		buffer.append(title);
		buffer.append("</head>");
		buffer.append("<body>");
		buffer.append("<div align=\"center\">");
		buffer.append("<fieldset class=\"fieldsetcss\">");

		String header = "<h2>" + smsFolder + " exported by SMSExport</h2>";

		buffer.append(header);
		buffer.append("<table class=\"gridtbl\" border=\"1\" cellpadding=\"0px\" cellspacing=\"0px\">");
		buffer.append("<thead> <tr>");
		buffer.append("<th class=\"top_bg\" scope=\"col\">No</th>");
		buffer.append("<th class=\"top_bg\" scope=\"col\">Name</th>");
		buffer.append("<th class=\"top_bg\" scope=\"col\">Phone</th>");
		buffer.append("<th class=\"top_bg\" scope=\"col\">Date</th>");
		buffer.append("<th class=\"top_bg\" scope=\"col\">Box</th>");
		buffer.append("<th class=\"top_bg\" scope=\"col\">Content</th>");
		buffer.append("</tr></thead>");

		buffer.append("<tbody>");
		int i = 1;
		for (SMS sms : messages) {
			// Rows alternate background by position: i=1 uses RowEven, i=2 uses RowOdd, and so on.
			if (i % 2 == 0) {
				buffer.append("<tr class=\"RowOdd\">");

			} else {
				buffer.append("<tr class=\"RowEven\">");
			}
			buffer.append("<td class=\"grid\">" + i + "</td>");
			buffer.append("<td class=\"grid\"><span class=\"rownum\">"
					+ escapeHtml(sms.getFullname()) + "</span></td>");
			buffer.append("<td class=\"grid\">" + escapeHtml(sms.getPhone()) + "</td>");
			buffer.append("<td class=\"grid\">" +getDateFormat(sms.getSmsdate()) + "</td>");
			buffer.append("<td class=\"grid\">" +((sms.getType() == 1) ? "Inbox" : "Sent Box" )+ "</td>");
			buffer.append("<td class=\"grid\">" + escapeHtml(sms.getSmscontent())+ "</td>");			
			buffer.append("</tr>");
			i++;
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

	// Message data is escaped so it cannot inject markup into the exported page
	private static String escapeHtml(String s) {
		// A null field prints as the text "null"; otherwise htmlEncode replaces characters such as
		// < and & with entities.
		return s == null ? "null" : TextUtils.htmlEncode(s);
	}

	
	/**
	 * Returns an empty string for a null date; otherwise it uses day/month/year with a 12-hour
	 * clock and an AM/PM marker.
	 */
	private static String getDateFormat(Date obj) {
		String dt = "";
		if(obj!=null) {
			 dt = DateFormat.format("dd/MM/yyyy hh:mm:ss aaa", obj).toString();
		}
		return dt;
	}
	
	public static boolean exportXMLSMS(List<SMS> listSMS, String folder,
			String filename,String smsFolder) {

		boolean b = false;		
		File fileEmail = new File(folder, filename);
		fileEmail.canWrite();
		fileEmail.canRead();
		FileOutputStream writeStrean = null;
		try {
			writeStrean = new FileOutputStream(fileEmail);
		
			// The text is built fully in memory after the stream is opened, so a serializer
			// failure leaves the just-truncated file empty and returns false.
			String xmlStr = getSMSXmlString(listSMS, smsFolder);
			writeStrean.write(xmlStr.getBytes());
			writeStrean.flush();

			if (writeStrean != null) {
				writeStrean.close();
			}
			// Only reached when writing and closing succeeded; on any exception the stream is
			// closed quietly and false is returned.
			b = true;
		} catch (Exception e) {
			MiscUtils.closeQuietly(writeStrean);
			b = false;
		}

		return b;
	}

	public static boolean exportHTMLSMS(List<SMS> listSMS, String folder,
		String filename,String smsFolder) {

		boolean b = false;		
		File fileEmail = new File(folder, filename);
		fileEmail.canWrite();
		fileEmail.canRead();
		FileOutputStream writeStrean = null;
		try {
			writeStrean = new FileOutputStream(fileEmail);
		
			// Same flow as exportXMLSMS, with the HTML page as the content.
			String htmlStr = getSMSHTMLString(listSMS,smsFolder);

			writeStrean.write(htmlStr.getBytes());
			writeStrean.flush();

			if (writeStrean != null) {
				writeStrean.close();
			}
			b = true;
		} catch (Exception e) {
			MiscUtils.closeQuietly(writeStrean);
			b = false;
		}

		return b;
	}

	

	public static boolean exportCSVTXTSMS(List<SMS>  listSMS, String folder,
			String filename,String smsFolder) {

		boolean b = false;			
		File fileEmail = new File(folder, filename);
		fileEmail.canWrite();
		fileEmail.canRead();
		try {
			
			FileOutputStream writeStrean = new FileOutputStream(fileEmail);
			PrintWriter printWriter = new PrintWriter(writeStrean);
			// Header row naming the six fields that each later line carries, in the same order.
			String template = "#Order, Name , phone, date, box, content";			
			fileEmail.createNewFile();
			printWriter.println(comment);
			printWriter.println(template);			
			for (int i = 0; i < listSMS.size(); i++) {
				SMS _sms = listSMS.get(i);				
				String s = (_sms.getType() == 1) ? "Inbox" : "Sent Box";
				// Example: the first message, an inbox one from Name at 555, gives "1,Name, 555,
				// <date>, Inbox, <content>"; the index shown is i+1.
				String _data = (i + 1) + "," + _sms.getFullname() + ", " + _sms.getPhone()+", "
						+ getDateFormat(_sms.getSmsdate()) + ", " + s+", " + _sms.getSmscontent();				
				printWriter.println(_data);			 
			}
			printWriter.flush();
			writeStrean.flush();
			if (printWriter != null) {
				printWriter.close();
			}

			if (writeStrean != null) {
				writeStrean.close();
			}
			// PrintWriter keeps write errors, such as a full card, to itself until asked
			b = !printWriter.checkError();
		} catch (Exception e) {

			// Any exception, such as the folder not existing when the stream is opened, ends the
			// export with false.
			b = false;
		}

		return b;
	}
}
