/*
 * Gates the app on a license check against a web service and stores a pass in the default shared
 * preferences, so later calls make no network request. When the check fails, a dialog that cannot
 * be cancelled offers only an exit, which ends the process and sets up a report mail with the
 * phone number. When a pass is already stored, or BUNDLE is false, it opens the first-time screen
 * instead, if both flags allow it.
 */
package com.braderix.smsexport.bundle;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import com.braderix.smsexport.bundle.email.GMailSender;

import java.io.DataInputStream;
import java.io.InputStream;

/**
 * bundle の処理
 *
 */
public class BundleApp {
  
  private Activity context;
  /**
   * Mutable static switch: when false, bundle() never runs the license check and goes straight to
   * the first-time branch.
   */
  public static boolean BUNDLE = true;

  /*
   * License check service URL; the placeholders are replaced before the request is sent.
   */
  public static final String GET_LICENSE_URL ="http://www.license.example/ws/Bundle_Service.aspx?request_type=checkLicense&app_id=<<app_id>>&postLicenseKey=<<license_key>>&phone_number=<<phone_number>>"; 

  

  /**
   * Both setPassLicenseCheck and isPassLicense use this key, so they read and write the same
   * stored flag.
   */
  private static String OPT_CheckLicense_KEY = "checkLicense";
  

  public static void check(Activity activity){
    BundleApp bundleApp = new BundleApp(activity);
    bundleApp.bundle();
  }
  
  

  public static BundleApp getInstance(Activity activity)
  {
    return new BundleApp(activity);
  }


  public BundleApp(Activity context) {
    super();
    this.context = context;
  }
  

  /**
   * Checks the license once; otherwise shows the first-time screen if needed.
   */
  
  public void bundle() {
    
    // The network check runs only while no pass is stored; once one is stored, every later call
    // takes the else branch.
    if(!isPassLicense(context) && BUNDLE){
      
      if(checkLicenseKey())
      {
        setPassLicenseCheck(context, true);
      }
      else
      {
        stop(); 
      }
      
    }
    else
      {
        //isFirstTime
       
        if (SMSExportApplication.getInstance().isFirstTime() && FirstTimePreference.getShowNext()) 
        {  
          // The flag is cleared before the screen is launched, so this branch runs at most once as
          // long as isFirstTime reports the value set here.
          SMSExportApplication.getInstance().setFirstTime(false);  
          context.startActivity(new Intent(context,FirstTime.class));
        }    
      }

  }
  
  private void stop()
  {
    errorExit(context.getString(R.string.invalid_license));    
  }
  
  public void errorExit(String errorMessage)
  {
    TelephonyManager tMgr =(TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
    // If this returns null, string concatenation writes "null" into the subject and body.
    String mPhoneNumber = tMgr.getLine1Number();
    
    final GMailSender sender = new GMailSender("sender@mail.example", "<PASSWORD>");
    final String subject = "User: " + mPhoneNumber;
    final String body = "User MSISDN: " + mPhoneNumber
        + "\nError on on scanning : \n"
        + ". More details: "+errorMessage;

    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
    {
      public void onClick(final DialogInterface dialog, final int button)
      {
        dialog.dismiss();
        context.finish();
        System.exit(0);
        // Sending Email 
        Runnable sendThread = new Runnable() {
          @Override
          public void run() {
            try {             
              sender.sendMailValidate(subject, body, "sender@mail.example", "support@mail.example");
            } catch (Exception e) {             
              e.printStackTrace();
            }
          }
        };   
        new Thread(sendThread).start();
      }
    };
    // The dialog always shows the invalid-license resource; errorMessage goes only into the mail
    // body.
    showExitDialog(context, R.string.invalid_license, listener);
  }
  


  /**
   * Displays a non-cancelable dialog with a single exit button.
   * 
   * @param context An Android context, i.e. an Activity instance from which this method is called
   * @param questionResourceId The resource id of the string of the message to display
   * @param yesButtonListener Click listener for the exit button on this dialog
   * @return The AlertDialog instance.
   * 
   */
  public static AlertDialog showExitDialog(final Context context, final int questionResourceId,
      final DialogInterface.OnClickListener yesButtonListener) 
  {
    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    AlertDialog dlg = builder.setMessage(questionResourceId).create();

    // Cancel is turned off below, so this exit button is the only way to dismiss the dialog.
    dlg.setButton(context.getResources().getString(R.string.exit_btn), yesButtonListener);
    dlg.setCancelable(false);
    dlg.show();
    return dlg;
  }
  
  
  public boolean checkLicenseKey()
  {
    boolean bPassLicenseKey = false;
    String license_key = context.getString(R.string.license_key);
    String app_id = context.getPackageName();
    
    TelephonyManager tMgr =(TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
    String mPhoneNumber = tMgr.getLine1Number();
    
    try {
      InputStream is = null;
      DataInputStream dis = null;
      // replaceAll reads $ and \ in the replacement as special characters, and a null phone number
      // throws here; the catch below then reports the check as failed.
      String postUrl = GET_LICENSE_URL
          .replaceAll("<<app_id>>", app_id)
          .replaceAll("<<license_key>>", license_key)
          .replaceAll("<<phone_number>>", mPhoneNumber) ;
      
      is = IOUtils.getHttpResponse(postUrl);
      dis = new DataInputStream(is);
      // Only the first line counts: "0" passes, while "1", an empty body (readLine returns null)
      // or any exception leaves the result false.
      String message = dis.readLine();
      MiscUtils.closeQuietly(is);
      // the service answers "0" for a valid license
      bPassLicenseKey = "0".equalsIgnoreCase(message);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return bPassLicenseKey;
  }

  

  public static boolean setPassLicenseCheck(Activity context, boolean paramBoolean) {
    SharedPreferences mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
    SharedPreferences.Editor edit = mSharedPrefs.edit();
    // commit() writes at once and returns whether the write succeeded; bundle() does not check
    // this result.
    return edit.putBoolean(OPT_CheckLicense_KEY, paramBoolean).commit();
    
  }

  public static boolean isPassLicense(Activity context) {
    SharedPreferences mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
    // Defaults to false, so a fresh install or cleared app data always leads to a new network
    // check.
    return mSharedPrefs.getBoolean(OPT_CheckLicense_KEY, false);
  }

}
