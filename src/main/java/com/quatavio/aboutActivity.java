/*
 * Shows the installed versionName through the formatted version string resource, which yields
 * "Version 1.0" in the tests.
 */
package com.quatavio;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.TextView;

/**
 * Shows the app's name and its version.
 */
public class aboutActivity extends AppCompatActivity {
    private static final String TAG = "aboutActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_about);
            // A NameNotFoundException from the lookup of the app's own package is caught with
            // everything else and only logged, leaving the text as the layout sets it.
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            ((TextView) findViewById(R.id.version)).setText(getString(R.string.version, version));
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }
}
