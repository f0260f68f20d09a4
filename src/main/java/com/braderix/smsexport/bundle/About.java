/*
 * Shows an about screen with the app title and the version string from resources. Its only button
 * closes the screen and opens the app's web site through a view intent.
 */
package com.braderix.smsexport.bundle;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class About extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
        setTitle(getResources().getString(R.string.app_name) + " > About");
        String strVersion = getString(R.string.version);

        TextView txtVersion = (TextView) findViewById(R.id.strVersion);
        txtVersion.setText("Version: " + strVersion);
        Button b = (Button) findViewById(R.id.Button01);
        // The listener is a field, so it is already set when the instance is built and before
        // onCreate attaches it here.
        b.setOnClickListener(this.btnCloseOnClick);
    }

    View.OnClickListener btnCloseOnClick = new View.OnClickListener() {
        public void onClick(View v) {
            About.this.finish();
            // finish() only marks the activity to close, so this instance can still start the site
            // intent right after it.
            About.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.app_site))));
        }
    };
}
