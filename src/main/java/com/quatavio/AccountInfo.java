/*
 * Shows the signed-in account's message, status and expiry date, read from static fields on
 * LoginActivity that must already be filled before this screen opens. An empty message hides its
 * view, and an empty status or expiry shows the "unknown" string. The expiry is stored as
 * epoch-seconds text and getDate turns it into a local date-time string. Any failure while
 * building the view is only logged, which can leave the screen partly filled.
 */
package com.quatavio;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class AccountInfo extends AppCompatActivity {
    private static final String TAG = "AccountInfo";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_account_info);
            TextView txtMsg = findViewById(R.id.msg);
            TextView txtStatus = findViewById(R.id.status);
            TextView txtExpireDate = findViewById(R.id.expireData);
            Button btnOK = findViewById(R.id.btnOK);

            btnOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                   finish();
                }
            });

            // GONE removes the message view from the layout instead of leaving an empty gap.
            if (!TextUtils.isEmpty(LoginActivity.accountMsg))
                txtMsg.setText(LoginActivity.accountMsg);
            else
                txtMsg.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(LoginActivity.accountStatus))
                txtStatus.setText(LoginActivity.accountStatus);
            else
                txtStatus.setText(R.string.unknown);

            // The literal text "null" counts as missing, just like null or empty.
            if (LoginActivity.expireDate != null && !TextUtils.isEmpty(LoginActivity.expireDate) && !LoginActivity.expireDate.equalsIgnoreCase("null")) {
                String expDate = getDate(LoginActivity.expireDate);
                // getDate returns null for text that is not a number, so that case also shows
                // unknown.
                if (expDate != null)
                    txtExpireDate.setText(expDate);
                else
                    txtExpireDate.setText(R.string.unknown);
            } else
                txtExpireDate.setText(R.string.unknown);

        }catch (Exception e) {
            Log.e(TAG,e.toString());
        }
    }

    /**
     * Parses time as whole seconds since the epoch and multiplies by 1000 for the millisecond Date
     * constructor, so "90" becomes 90000 ms. The result uses day/month/year, a 12-hour clock and
     * an AM/PM marker. Non-numeric text throws NumberFormatException, which is caught, so null is
     * returned.
     */
    private String getDate(String time) {
        String s = null;
        try {
            Date date = new Date(Long.parseLong(time) * 1000);
            // Locale.ENGLISH keeps the AM/PM marker text the same whatever the device language.
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss aa", Locale.ENGLISH);
            Calendar cal = Calendar.getInstance();
            TimeZone tz = cal.getTimeZone();
            sdf.setTimeZone(tz);
            s = sdf.format(date); // formatted in the device's local time zone
        }catch (Exception e) {
            e.printStackTrace();
        }

        return s;
    }
}
