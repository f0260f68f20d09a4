/*
 * main passes its two arguments as system properties, since JUnitCore gives the test none. It runs
 * the test once, prints each failure's trace, and exits 1 on any failure.
 */
package com.braderix.smsexport.bundle.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.braderix.smsexport.bundle.R;
import com.braderix.smsexport.bundle.SMSExport;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as the phone does, under Robolectric: fills the phone's stand-ins from a CSV
 * file and starts the vendor's stand-in services, starts the launcher activity, prints what the
 * screen shows and the requests the services received, and saves a PNG of its window.
 * Arguments: the CSV file and the folder for the PNG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

	public static void main(String[] args) {
		System.setProperty("launcher.phone", args[0]);
		System.setProperty("launcher.out", args[1]);
		Result result = new JUnitCore().run(Launcher.class);
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		Phone.install();
		Phone.load(System.getProperty("launcher.phone"));
		VendorServices services = VendorServices.start();
		SMSExport activity = Robolectric.buildActivity(SMSExport.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		System.out.println("Title: " + activity.getTitle());
		ListView list = (ListView) activity.findViewById(R.id.list_main_export);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			System.out.println("Menu: " + ((TextView) row.findViewById(R.id.text1)).getText()
					+ " - " + ((TextView) row.findViewById(R.id.text2)).getText());
		}
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (!dialog.isShowing()) {
				continue;
			}
			if (dialog instanceof AlertDialog) {
				System.out.println("Dialog: " + shadowOf((AlertDialog) dialog).getMessage());
			} else {
				System.out.println("Dialog: " + shadowOf(dialog).getTitle());
			}
		}
		for (VendorServices.Request request : services.requests()) {
			System.out.println("Vendor service: " + request);
		}
		services.stop();

		// The window is drawn at its laid-out size into an ARGB bitmap, which the NATIVE graphics
		// mode fills with real pixels.
		View window = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(),
				Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		File png = new File(System.getProperty("launcher.out"), "smsexport.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen saved to " + png);
	}
}
