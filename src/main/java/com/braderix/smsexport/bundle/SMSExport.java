/*
 * Builds the app's main menu screen. onCreate fills a list with four MainMenu entries (title and
 * description from string resources) and shows them through MainMenuAdapter. A click on a row
 * starts the export, schedule, search or settings activity chosen by the row's position. The
 * options menu opens help, about or feedback, or resets the application object and closes this
 * activity. The activity also keeps a static reference to itself for getInstance.
 */
package com.braderix.smsexport.bundle;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.braderix.smsexport.bundle.entity.MainMenu;
import com.braderix.smsexport.bundle.viewadapter.MainMenuAdapter;

import java.util.ArrayList;
import java.util.List;

public class SMSExport extends Activity {
	 private ListView listView;
	 /**
	  * These four position values must match the order in which onCreate adds entries to the menu
	  * list, because onItemClick switches on the row position alone.
	  */
	 private static final int EXPORT_SMS = 0;
	 private static final int EXPORT_SCHE = 1;
	 private static final int SEARCH_SMS = 2;
	 private static final int SETTING_SMS = 3;
	 
	 /**
	  * Assigned in onCreate and never cleared here, so getInstance returns null until the first
	  * onCreate runs.
	  */
	 private static SMSExport instance;
	 
	 public static SMSExport getInstance() {
			return instance;
		}
	 
	 @Override
	 public void onCreate(Bundle savedInstanceState) {
	     super.onCreate(savedInstanceState);
	     setContentView(R.layout.main);

	     List<MainMenu> menu=new ArrayList<MainMenu>();  
	     Resources res=this.getResources();
	     instance = this;
	    
	     MainMenu sms_export=new MainMenu(res.getString(R.string.export),res.getString(R.string.export_desc));
	     MainMenu sms_schedule=new MainMenu(res.getString(R.string.sms_exporting_sche),res.getString(R.string.sms_exporting_sche_des));
	     MainMenu sms_search=new MainMenu(res.getString(R.string.sms_search),res.getString(R.string.sms_search_des));
	     MainMenu sms_setting=new MainMenu(res.getString(R.string.sms_setting),res.getString(R.string.sms_setting_des));
	     // The order of these adds fixes the rows' positions: export is 0, schedule 1, search 2
	     // and setting 3. For example, a tap on the third row gives position 2, which matches
	     // SEARCH_SMS and starts SearchSMS.
	     menu.add(sms_export);
	     menu.add(sms_schedule);
	     menu.add(sms_search);
	     menu.add(sms_setting);	     

	     MainMenuAdapter menuAdapter=new MainMenuAdapter(this,menu);
	     listView=(ListView)findViewById(R.id.list_main_export);
	     listView.setAdapter(menuAdapter);
	     listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
	     {
	    	
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long _id) {
				// Each case starts one activity on top of this one; a position with no matching
				// case does nothing.
				switch(position)
				{
					case EXPORT_SMS:
					{
						//start EXPORT SMS LIST
						Intent exportIntent = new Intent(SMSExport.this,ContactFilter.class);
						SMSExport.this.startActivity(exportIntent);							
						break;
					}
					case EXPORT_SCHE:
					{
						Intent scheduleIntent = new Intent(SMSExport.this,ScheduleContactFilter.class);
						SMSExport.this.startActivity(scheduleIntent);									
						break;
					}
					
					case SEARCH_SMS:
					{
						Intent searchIntent = new Intent(SMSExport.this,SearchSMS.class);
						SMSExport.this.startActivity(searchIntent);
						break;
					}
					
					case SETTING_SMS:
					{
						Intent settingIntent = new Intent(SMSExport.this,MySetting.class);
						SMSExport.this.startActivity(settingIntent);						
						break;
					}
				}
			}
	    	 
	     });	 
			
	     //End ListView
	     BundleApp.check(this);
	     SaleCollectDataUtils.collectData();
	    
	 }
	 
	@Override
	protected void onStart() {
		super.onStart();
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu){
	
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.main_menu_option, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Handle item selection
		boolean valid=false;
	    // Returning false for an unhandled item id lets the framework continue its own menu
	    // handling.
	    switch (item.getItemId()) {
	        case R.id.main_option_help:
	        	Intent help=new Intent(this,Help.class);
				startActivity(help);
	            valid=true;
	            break;
	        case R.id.menu_feedback:
				SaleCollectDataUtils.feedback();
				valid = true;
				break;
	        case R.id.main_option_about:
	        	Intent about=new Intent(this,About.class);
				startActivity(about);
	            valid=true;
	            break;
	        case R.id.main_option_exit:
	        	// The application-wide state is reset first; finish then closes only this
	        	// activity, not any other activity on the back stack.
	        	SMSExportApplication.getInstance().reset();
	        	//Exit application
	        	finish();
	            valid=true;
	            break;
	        default:
	            valid= false;
	    }
		return valid;
	}

}
