/*
 * Lets the user pick a daily run time and toggle scheduling on or off, and exposes the choice as a
 * seven-field cron string. The hour and minute fields are the only time state. setCronExpression
 * parses into them, getCronExpression formats from them, and the time dialog writes them before
 * telling the registered listener. The enable button instead flips the shared ScheduleData flag
 * and reports the unchanged expression as both old and new value. A listener must be registered
 * through setOnValueChangedListener before the user touches either button, since both handlers
 * call it directly.
 */
package com.braderix.smsexport.bundle;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.braderix.smsexport.bundle.util.OnValueChangedListener;
import com.braderix.smsexport.bundle.util.ScheduleData;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DailyCronDetails extends LinearLayout implements CronDetails {
	
	/**
	 * Captures the minute in group 1 and the hour in group 2; only one or two digits are checked,
	 * not their range.
	 */
	public static final String CRON_EXPRESSION_PATTERN = "0 ([0-9]{1,2}) ([0-9]{1,2}) \\* \\* \\? \\*";
	/**
	 * Argument 1 is the minute and argument 2 the hour, so minute 30 and hour 7 give "0 30 7 * * ?
	 * *".
	 */
	public static final String CRON_EXPRESSION = "0 %1$s %2$s * * ? *";
	
	private static final Pattern CRON_EXPRESSION_COMPILED_PATTERN = Pattern.compile(CRON_EXPRESSION_PATTERN);
	
	private int mHourOfDay;
	private int mMinuteOfHour;
	private Button onTimeofDayButton;
	private Button enableButton;

	private OnValueChangedListener<String> mOnValueChangedListener;
	
	public DailyCronDetails(Context context) {
		this(context,null);
	}

	@Override
	public String getCronExpression() {
		return String.format(CRON_EXPRESSION, mMinuteOfHour, mHourOfDay);
	}

	public DailyCronDetails (Context context, AttributeSet attrs) {
		super(context,attrs);
		// Starts at midnight, so getCronExpression yields "0 0 0 * * ? *" until setCronExpression
		// or the dialog changes it.
		mHourOfDay = 0;
		mMinuteOfHour = 0;
		LayoutInflater i = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		i.inflate(R.layout.cron_picker_daily, this, true);
		onTimeofDayButton = (Button)findViewById(R.id.cron_picker_daily_set_time_button);
		onTimeofDayButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				TimeOfDayChooserDialog d = new TimeOfDayChooserDialog(getContext(),
						mHourOfDay, mMinuteOfHour,
						new TimePicker.OnTimeChangedListener(){
							@Override
							public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
								// Skips the callback when the picker reports the time already
								// stored, so listeners see only real changes.
								if ( hourOfDay != mHourOfDay || minute != mMinuteOfHour){
									// Captured before the fields change, giving the listener both
									// the previous and the new expression.
									String oldCronExpression = getCronExpression();
									mHourOfDay = hourOfDay;
									mMinuteOfHour = minute;
									mOnValueChangedListener.onChanged(oldCronExpression, getCronExpression());
								}
							}

				});
				d.setTitle(getContext().getString(R.string.cron_picker_daily_on_time));
				d.show();
			}
		});
		final ScheduleData scdata = SMSExportApplication.getInstance().scheduleData;
		enableButton = (Button)findViewById(R.id.cron_picker_daily_enable_button);
		
		// The label shows the action the button will take, so it reads "disable" while scheduling
		// is enabled.
		if(scdata.enable) {
			enableButton.setText(SMSExportApplication.getInstance().getString(R.string.disable_btn_str));			
		}
		else {
			enableButton.setText(SMSExportApplication.getInstance().getString(R.string.enable_btn_str));
		}
		enableButton.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {
				// The new state is derived from the label: if it currently reads the enable text,
				// scheduling turns on, otherwise it turns off.
				scdata.enable = enableButton.getText()
						.toString()
						.equalsIgnoreCase(
								SMSExportApplication.getInstance().getString(
										R.string.enable_btn_str));
				if (scdata.enable) {
					enableButton.setText(SMSExportApplication.getInstance()
							.getString(R.string.disable_btn_str));
				} else {
					enableButton.setText(SMSExportApplication.getInstance()
							.getString(R.string.enable_btn_str));
				}
				// The time is unchanged, so old and new expressions are equal; the call only
				// signals that the enable flag moved.
				mOnValueChangedListener.onChanged(getCronExpression(),
						getCronExpression());
			}
		});
		
	}

	@Override
	public View getView() {
		return this;
	}

	@Override
	public void setCronExpression(String cronExpression) {
		Matcher m = CRON_EXPRESSION_COMPILED_PATTERN.matcher(cronExpression);
		// A string that doesn't match leaves both fields as they were; matching "0 5 23 * * ? *"
		// sets minute 5 and hour 23.
		if (m.matches()){
			mMinuteOfHour = Integer.parseInt(m.group(1));
			mHourOfDay = Integer.parseInt(m.group(2));
		}
	}
	
	@Override
	public void setOnValueChangedListener(OnValueChangedListener<String> callBack) {
		mOnValueChangedListener = callBack;
	}

	/**
	 * Alert dialog hosting a 24-hour TimePicker that forwards each time change to the caller's
	 * listener as it happens, rather than when the dialog closes.
	 */
	public static class TimeOfDayChooserDialog
		extends AlertDialog 
		implements DialogInterface.OnClickListener
	{
		private TimePicker timeOfDay;
		
		public TimeOfDayChooserDialog (Context context, int hourOfDay, int minuteOfHour, final TimePicker.OnTimeChangedListener callback) {
			super(context);
			LayoutInflater i = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final View layout = i.inflate(R.layout.cron_picker_time_dialog, null);
			// The single button only takes focus off the picker; AlertDialog dismisses the dialog
			// itself after the click handler runs.
			setButton(context.getText(R.string.button_close), this);
			setView(layout);
			timeOfDay = (TimePicker)layout.findViewById(R.id.cron_picker_on_time);
			timeOfDay.setCurrentHour(hourOfDay);
			timeOfDay.setCurrentMinute(minuteOfHour);
			timeOfDay.setIs24HourView(true);
			timeOfDay.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener(){
				@Override
				public void onTimeChanged(TimePicker picker, int hourOfDay, int minuteOfHour) {
					setTitle(getContext().getString(R.string.cron_picker_daily_on_time));
					// A null callback is allowed; the picker then only updates itself and the
					// title.
					if (callback!= null)
						callback.onTimeChanged(picker, hourOfDay, minuteOfHour);
				}
				
			});
			
		}


		@Override
		public void onClick(DialogInterface dialog, int which) {
			timeOfDay.clearFocus();
		}

		public int getHourOfDay() {
			return timeOfDay.getCurrentHour();
		}

		public void setHourOfDay(int hourOfDay) {
			timeOfDay.setCurrentHour(hourOfDay);
		}
		
		public int getMinuteOfHour(){
			return timeOfDay.getCurrentMinute();
		}

		public void setMinuteOfHour(int minuteOfHour) {
			this.timeOfDay.setCurrentMinute(minuteOfHour);
		}
	}
}
