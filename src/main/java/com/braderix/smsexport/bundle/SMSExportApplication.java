/*
 * Holds the process-wide application object and the objects other classes reach through
 * getInstance(): the notificator, the error handler and the schedule data. It also keeps the
 * in-memory firstTime and showCollect flags. reset() sets both flags to true when the process
 * starts, and SaleCollectDataUtils.collectData clears showCollect after it prompts once.
 */
package com.braderix.smsexport.bundle;

import android.app.Application;

import com.braderix.smsexport.bundle.util.ScheduleData;

public class SMSExportApplication extends Application {

	public static final String SMSEXPORT="smsexport";
	public static final String INBOX="Inbox";
	public static final String ALL="All SMSs";
	public static final String SENTBOX="Sentbox";
	/**
	 * Set in both attachBaseContext and onCreate, so it stays null only until the base context is
	 * attached.
	 */
	static SMSExportApplication instance;
	
	public int action;
	
	public ScheduleData scheduleData=new ScheduleData();
	
	private ErrorHandler errorHandler;
	
	private boolean firstTime,showCollect;
	

	/**
	 * @return the errorHandler
	 */
	public ErrorHandler getErrorHandler() {
		return errorHandler;
	}

	public static SMSExportApplication getInstance(){
		return instance;
	}
	
	/**
	 * Set as soon as the base context is attached: a host may create the manifest's receivers,
	 * whose Exporter reads the instance in its constructor, before onCreate runs.
	 */
	@Override
	protected void attachBaseContext(android.content.Context base) {
		super.attachBaseContext(base);
		instance = this;
	}

	@Override
	public void onCreate(){
		super.onCreate();
		instance=this;
		
		notificator=new ServiceNotificator(this);
		errorHandler=new ErrorHandler(this);
		reset();
	}

	/**
	 * @return the notificator
	 */
	public ServiceNotificator getNotificator() {
		return notificator;
	}
	
	ServiceNotificator notificator;

	/**
	 * Called from onCreate, so every new process starts with both flags true. It can be called
	 * again later to allow the collect prompt once more.
	 */
	public void reset(){
		firstTime=true;
		showCollect=true;
        log(getClass().getSimpleName()," RESET WAS CALLED: "+firstTime+"/"+showCollect);
        log(getClass().getSimpleName()," RESET WAS CALLED: "+SMSExportApplication.getInstance().isFirstTime()+"/"+SMSExportApplication.getInstance().isShowCollect());
	}
	
	public boolean isFirstTime(){
		return firstTime;
	}
	
	public boolean isShowCollect(){
		return showCollect;
	}
	
	
	public void setFirstTime(boolean f){
		log(this.getClass().getSimpleName()," SET FIRST TO "+f);
		firstTime=f;
	}
	
	public void setShowCollect(boolean f){
		showCollect=f;
	}

	/**
	 * The body is empty, so neither argument is used and calls to this method have no effect.
	 */
	public static void log(String classname,String messsage) {
	}
	
	
	@Override
	public void onTerminate(){
		super.onTerminate();
	}
}
