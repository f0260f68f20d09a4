/*
 * Builds JavaMail messages and sends them over an SMTP session that logs in with the account given
 * to the constructor. createMessage asks getSession for a fresh Session each time, so a change to
 * the host or port properties takes effect on the next message. sendMail adds a text part and a
 * file part, and sendMailValidate sends plain text. testConnection runs sendMailValidate on a new
 * thread and reports the outcome through a Handler.
 */
package com.braderix.smsexport.bundle.email;

import android.content.Context;
import android.os.Handler;

import com.braderix.smsexport.bundle.R;

import java.util.Date;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * Sends mail through Gmail's SMTP server (port 587, STARTTLS, login) with the account's name and
 * password. The system properties mail.smtp.host and mail.smtp.port point it at another server.
 */
public class GMailSender {
	private final String user;
	private final String password;

	public GMailSender(String user, String password) {
		this.user = user;
		this.password = password;
	}

	/**
	 * Reads the mail.smtp.host and mail.smtp.port system properties on every call and falls back
	 * to the defaults. Authentication and STARTTLS are always on, and the Authenticator answers
	 * with the stored user and password.
	 */
	private Session getSession() {
		Properties props = new Properties();
		props.put("mail.transport.protocol", "smtp");
		props.put("mail.smtp.host", System.getProperty("mail.smtp.host", "smtp.gmail.com"));
		props.put("mail.smtp.port", System.getProperty("mail.smtp.port", "587"));
		props.put("mail.smtp.auth", "true");
		props.put("mail.smtp.starttls.enable", "true");
		return Session.getInstance(props, new javax.mail.Authenticator() {
			@Override
			protected PasswordAuthentication getPasswordAuthentication() {
				return new PasswordAuthentication(user, password);
			}
		});
	}

	private MimeMessage createMessage(String subject, String sender, String recipients)
			throws MessagingException {
		MimeMessage message = new MimeMessage(getSession());
		message.setFrom(new InternetAddress(sender));
		// InternetAddress.parse takes a comma-separated list, so one recipients string can name
		// several TO addresses; a malformed list throws AddressException, which is a
		// MessagingException.
		message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(recipients));
		message.setSubject(subject);
		message.setSentDate(new Date());
		return message;
	}

	/**
	 * Sends the body with the file attached; throws when the file or the server fails.
	 */
	public synchronized void sendMail(String subject, String body, String sender,
			String recipients, String attachedFile) throws Exception {
		MimeMessage message = createMessage(subject, sender, recipients);
		MimeBodyPart text = new MimeBodyPart();
		text.setText(body);
		MimeBodyPart attachment = new MimeBodyPart();
		// The attachment goes out under the file's own name from the data source, not its path;
		// for example, /x/Inbox_sms.csv is sent as Inbox_sms.csv.
		FileDataSource source = new FileDataSource(attachedFile);
		attachment.setDataHandler(new DataHandler(source));
		attachment.setFileName(source.getName());
		Multipart multipart = new MimeMultipart();
		multipart.addBodyPart(text);
		multipart.addBodyPart(attachment);
		message.setContent(multipart);
		Transport.send(message);
	}

	/**
	 * Sends the body alone, without an attachment.
	 */
	public synchronized void sendMailValidate(String subject, String body, String sender,
			String recipients) throws Exception {
		MimeMessage message = createMessage(subject, sender, recipients);
		message.setText(body);
		Transport.send(message);
	}

	/**
	 * Sends a short test mail to emailTo off the calling thread, then tells handler 0 when it went
	 * through and 1 when it failed.
	 */
	public void testConnection(final Context context, final Handler handler, final String emailTo) {
		new Thread() {
			@Override
			public void run() {
				// Stays 0 unless sendMailValidate throws. Any exception, a refused login or a
				// network error alike, turns it into 1. The sender address is the account user
				// itself.
				int result = 0;
				try {
					sendMailValidate(context.getString(R.string.app_name),
							"Your e-mail settings work.", user, emailTo);
				} catch (Exception e) {
					result = 1;
				}
				handler.sendEmptyMessage(result);
			}
		}.start();
	}
}
