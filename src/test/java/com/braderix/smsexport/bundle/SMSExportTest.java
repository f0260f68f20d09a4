package com.braderix.smsexport.bundle;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SMSExportTest {

	@Test
	public void mainMenuListsTheFourEntries() {
		SMSExport activity = Robolectric.buildActivity(SMSExport.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.list_main_export);
		assertEquals(4, list.getAdapter().getCount());
		TextView name = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.text1);
		assertEquals("Export", name.getText().toString());
	}
}
