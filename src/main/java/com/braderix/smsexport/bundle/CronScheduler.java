/*
 * Turns a cron expression into one repeating RTC_WAKEUP alarm that broadcasts the given intent,
 * and cancels that alarm again. Both methods build the PendingIntent the same way, with request
 * code 0 and no flags. So stopScheduledJob finds the alarm that scheduleJob set when it is handed
 * an equal intent.
 */
package com.braderix.smsexport.bundle;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import org.quartz.CronExpression;

import java.text.ParseException;
import java.util.Date;

/**
 * Broadcasts an intent at the times a cron expression gives, through a repeating alarm.
 */
public class CronScheduler {

	/**
	 * The alarm first goes off at the expression's next valid time and then repeats at the
	 * interval between that time and the one after it. An expression that does not parse sets no
	 * alarm.
	 */
	public static void scheduleJob(Context context, Intent intent, String cronExpression) {
		try {
			CronExpression expression = new CronExpression(cronExpression);
			Date next = expression.getNextValidTimeAfter(new Date());
			// The period comes from the first two firings only; for an expression that fires every
			// day at 09:00, the two times are one day apart, so the period is 86,400,000 ms.
			Date after = expression.getNextValidTimeAfter(next);
			getAlarmManager(context).setRepeating(AlarmManager.RTC_WAKEUP, next.getTime(),
					after.getTime() - next.getTime(), getOperation(context, intent));
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	public static void stopScheduledJob(Context context, Intent intent) {
		getAlarmManager(context).cancel(getOperation(context, intent));
	}

	private static AlarmManager getAlarmManager(Context context) {
		return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	}

	private static PendingIntent getOperation(Context context, Intent intent) {
		return PendingIntent.getBroadcast(context, 0, intent, 0);
	}
}
