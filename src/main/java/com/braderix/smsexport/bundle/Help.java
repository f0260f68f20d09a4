/*
 * Builds its whole screen in code: a TextView holding the help_content string, wrapped in a
 * ScrollView so long text can scroll, set as the content view.
 */
package com.braderix.smsexport.bundle;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Shows the help text that the main menu's Help item opens.
 */
public class Help extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText(R.string.help_content);
		ScrollView scroll = new ScrollView(this);
		scroll.addView(text);
		setContentView(scroll);
	}
}
