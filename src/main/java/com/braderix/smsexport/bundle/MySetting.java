/*
 * Lets the user edit and keep export settings (sender Gmail account and password, receiver address
 * and a location) in a private shared-preferences file named after the package. onCreate binds the
 * views, wires the buttons and fills the fields from stored values, with the hard-coded location
 * as the default. The Save button validates the fields, then save() writes each trimmed field
 * through SaveSetting. The Test button first messages diaHandler to open a progress dialog, then
 * passes the same handler to GMailSender; the next message closes the dialog, reports the result
 * and saves on success.
 */
package com.braderix.smsexport.bundle;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.braderix.smsexport.bundle.email.GMailSender;

public class MySetting extends Activity {


    /**
     * Read from the application singleton when the class is initialised, so the application
     * instance must already exist by then.
     */
    public static String MY_SETTINGs = SMSExportApplication.getInstance().getPackageName();
    public static String KEY_DEFAULT_EMAILFROM = "default_emailfrom";
    public static String KEY_DEFAULT_EMAILFROM_PASS = "default_emailfrom_pass";
    public static String KEY_DEFAULT_EMAILTO = "default_emailto";
    public static String KEY_DEFAULT_LOCATION = "default_location";
    /**
     * Shown in the location field when no location has been saved yet.
     */
    public final static String location = "smsexport"; // hard code
    /**
     * In this SimpleDateFormat pattern, hh is the 12-hour clock and aaa the AM/PM marker.
     */
    public static final String datetimeFormater = "dd/MM/yyyy hh:mm:ss aaa";

    private Button btnSubmit, btnCancel, btnTest;

    private EditText textSenderEmail, textSenderPassword, textRetypePW,
            textReceiver, textLocaltion;

    private Context context;
    private DisplayMetrics metrics;
    ProgressDialog progressDialog;

    // for test gmail connection
    Handler diaHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // The test's result comes while its progress dialog is set, even if Back closed it.
            if (progressDialog != null) {

                progressDialog.dismiss();
                progressDialog = null;
                // Only what == 0 counts as a working account; any other code is reported as
                // incorrect.
                boolean test = false;
                if (msg.what == 0)
                    test = true;
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                };
                if (test) {

                    // Saving here skips the empty-field and retype-password checks that the Save
                    // button applies.
                    save();
                    ViewUtils.showOkDialog(context, getString(R.string.correct_account), listener);
                } else {
                    ViewUtils.showOkDialog(context, getString(R.string.incorrect_account), listener);
                }

            } else {
                // Reached by the first message from testConnection, before the check starts.
                progressDialog = new ProgressDialog(context);
                progressDialog.setMessage(context
                        .getString(R.string.check_email_setting));
                progressDialog.setIndeterminate(true);
                // Cancelling hides the dialog but leaves the field set, so the result still goes
                // to the branch above.
                progressDialog.setCancelable(true);
                progressDialog.show();
            }
        }
    };

    private void testConnection() {

        // Must come before the check starts so that the dialog exists when the result message
        // arrives.
        diaHandler.sendEmptyMessage(0);
        // The typed sender name gets the gmail_ext suffix appended, so the user types only the
        // part before it. These values are not trimmed here, unlike in save().
        new GMailSender(textSenderEmail.getText().toString() + getString(R.string.gmail_ext),
                textSenderPassword.getText().toString()).testConnection(this, diaHandler, textReceiver.getText().toString());

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.export_default_setting);
        setTitle("My Settings");
        context = this;
        // Setting Button Control
        btnSubmit = (Button) findViewById(R.id.exportsetting_btnSave);
        btnCancel = (Button) findViewById(R.id.exportsetting_btnCancel);
        btnTest = (Button) findViewById(R.id.exportsetting_btnTest);

        // setting EditText
        textSenderEmail = (EditText) findViewById(R.id.exportsetting_text_emailfrom);
        textSenderPassword = (EditText) findViewById(R.id.exportsetting_text_emailfrom_password);
        textRetypePW = (EditText) findViewById(R.id.retype);
        textReceiver = (EditText) findViewById(R.id.exportsetting_text_emailto);
        textLocaltion = (EditText) findViewById(R.id.exportsetting_text_location);

        // assign event
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnTest.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                testConnection();
            }
        });

        metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        btnSubmit.setOnClickListener(submitOnClick());

        // Mode 0 is MODE_PRIVATE, so only this app can read the file.
        SharedPreferences mysettings = getSharedPreferences(MY_SETTINGs, 0);

        textSenderEmail.setText(mysettings.getString(KEY_DEFAULT_EMAILFROM,
                ""));

        textSenderPassword.setText(mysettings.getString(
                KEY_DEFAULT_EMAILFROM_PASS, ""));

        textReceiver
                .setText(mysettings.getString(KEY_DEFAULT_EMAILTO, ""));
        textLocaltion.setText(mysettings.getString(KEY_DEFAULT_LOCATION,
                location));

    }

    private View.OnClickListener submitOnClick() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String senderEmail = textSenderEmail.getText().toString()
                        .trim();
                String senderPassword = textSenderPassword.getText()
                        .toString().trim();
                String retypePassword = textRetypePW.getText().toString().trim();
                String receiverEmail = textReceiver.getText().toString().trim();
                String location = textLocaltion.getText().toString().trim();

                // All four fields must be non-empty after trimming. The retype field is not
                // checked, because an empty retype against a non-empty password fails the match
                // below.
                if (senderEmail.length() == 0 || senderPassword.length() == 0
                        || receiverEmail.length() == 0 || location.length() == 0) {
                    showToast(getRS(R.string.settings_required));
                    return;
                }

                // On a mismatch nothing is stored.
                if (!retypePassword.equals(senderPassword)) {
                    showToast(getRS(R.string.pw_match));
                } else {
                    save();
                }
            }

        };
    }

    /**
     * Each call commits on its own, synchronously, so save() makes four separate writes, and the
     * boolean that commit returns is ignored.
     */
    public void SaveSetting(String key, String value) {
        SharedPreferences settings = getSharedPreferences(MY_SETTINGs, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        editor.commit();
    }



    /**
     * Reads whatever the fields hold right now and always returns true.
     */
    public boolean save() {

        SaveSetting(KEY_DEFAULT_EMAILFROM, textSenderEmail.getText()
                .toString().trim());
        SaveSetting(KEY_DEFAULT_EMAILFROM_PASS, textSenderPassword.getText()
                .toString().trim());

        SaveSetting(KEY_DEFAULT_EMAILTO, textReceiver.getText().toString()
                .trim());

        SaveSetting(KEY_DEFAULT_LOCATION, textLocaltion.getText().toString()
                .trim());
        showToast("Settings Saved");
        return true;
    }

    private final String getRS(int resID) {

        return getString(resID);

    }

    /**
     * Uses the stored Activity context and centres the toast on screen.
     */
    private final void showToast(String TxtMessage) {
        Toast toast = Toast.makeText(context, TxtMessage, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

}
