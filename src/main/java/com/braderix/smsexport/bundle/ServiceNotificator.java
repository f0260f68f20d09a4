/*
 * Posts and cancels two status-bar notifications for the application, both opening ErrorActivity
 * when tapped: an ongoing status notice under NOTIFICATION_ID and an error notice under
 * ERROR_NOTIFICATION_ID carrying an error count. Before posting, each message is also passed to
 * the application's error handler. Posting again under the same id replaces the earlier notice.
 */
package com.braderix.smsexport.bundle;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;

import java.util.Calendar;

public final class ServiceNotificator {

	public static final int NOTIFICATION_ID = 23847;
	public static final int ERROR_NOTIFICATION_ID = 23848;

	private final SMSExportApplication app;

	/**
	 * The application serves as the Context for system services, strings and intents.
	 */
	ServiceNotificator(SMSExportApplication app) {
		this.app = app;
	}

	public void createNotification(String text) {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);			
		SpannableStringBuilder ssb = new SpannableStringBuilder();			
		// No ticker text; the timestamp is the moment of posting.
		Notification notification = new Notification(R.drawable.email_crytal_send_48,null,System.currentTimeMillis());
		SMSExportApplication.getInstance().getErrorHandler().error(this.getClass(),  false,text,null);
		PendingIntent contentIntent = PendingIntent.getActivity(app, 0, new Intent(app, ErrorActivity.class), 0);
		ssb.append(text);
		notification.setLatestEventInfo(app, app.getString(R.string.smsexport_nofify), ssb, contentIntent);
		// Ongoing and not clearable, so it stays until cancelStatusNotification or
		// cancelNotifications removes it.
		notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
		nm.notify(NOTIFICATION_ID, notification);
	}

	public void cancelNotifications() {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(NOTIFICATION_ID);
		nm.cancel(ERROR_NOTIFICATION_ID);
	}

	public void cancelStatusNotification() {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(NOTIFICATION_ID);
	}

	/**
	 * A count of zero or less removes the error notice; otherwise the count is shown as the
	 * notification number.
	 */
	void updateErrorNotification(int errorCount, String message) {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		if (errorCount <= 0) {
			nm.cancel(ERROR_NOTIFICATION_ID);
		} else {
			SMSExportApplication.getInstance().getErrorHandler().error(this.getClass(),  true,message,null);
			Notification notification = new Notification(R.drawable.email_crytal_send_48, null, Calendar.getInstance().getTime().getTime());
			PendingIntent contentIntent = PendingIntent.getActivity(app, 0, new Intent(app, ErrorActivity.class), 0);
			notification.setLatestEventInfo(app, app.getString(R.string.smsexport_error), message, contentIntent);
			notification.number = errorCount;
			nm.notify(ERROR_NOTIFICATION_ID, notification);
		}
	}
}
