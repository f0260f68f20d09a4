/*
 * Wraps a single DailyCronDetails inside a LinearLayout and forwards listener registration and
 * cron reads and writes straight to it, so every schedule value passes through that one details
 * object. The details view is added in the constructor, so it is in place before any setter runs.
 */
package com.braderix.smsexport.bundle;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.braderix.smsexport.bundle.util.OnValueChangedListener;

/**
 * The schedule section's picker: it shows the daily details and hands the cron expression and
 * its change listener on to them.
 */
public class CronPicker extends LinearLayout {

	/**
	 * Created once in the constructor and never replaced; every public method delegates to it.
	 */
	private final CronDetails details;

	public CronPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		details = new DailyCronDetails(context);
		addView(details.getView());
	}

	public void setOnValueChangedListener(OnValueChangedListener<String> onValueChangedListener) {
		details.setOnValueChangedListener(onValueChangedListener);
	}

	public String getCronExpression() {
		return details.getCronExpression();
	}

	/**
	 * A null expression, which the schedule screens pass while nothing is scheduled, leaves the
	 * details as they are.
	 */
	public void setCronExpression(String cronExpression) {
		if (cronExpression != null) {
			details.setCronExpression(cronExpression);
		}
	}
}
