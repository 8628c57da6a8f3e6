/*
 * Logs the user in to the panel's player API on a background task, then opens MainActivity with
 * the live and VOD category lists and finishes. login checks the fields and starts a Login task.
 * The task shows a progress dialog and fetches the account, and only for an authorised account it
 * also fetches both category lists. onPostExecute then fills the static fields and saves the pair
 * in the "UserInfo" preferences. Because onCreate logs in with any saved pair, later starts skip
 * the form until that pair is removed.
 */
package com.quatavio;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.quatavio.Model.ChannelModel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's start: logs in to the panel with the typed or the saved credentials, then opens
 * MainActivity with the live and VOD categories. The other screens read the account from the
 * static fields.
 */
public class LoginActivity extends AppCompatActivity {
    private static final String TAG = "LoginActivity";
    private static final String SERVER = "http://iptv-provider.example/";
    public static String userName;
    /**
     * The static fields are written only after a successful login, so they hold the last account
     * that got in, not what the form currently shows.
     */
    public static String password;
    public static String LiveUrl = SERVER + "live/";
    public static String contactUrl = SERVER + "contact";
    /**
     * Filled from user_info's message, status and exp_date keys; optString leaves an empty string
     * for a key the panel omits.
     */
    public static String accountMsg;
    public static String accountStatus;
    public static String expireDate;
    /**
     * Created in onPreExecute and dismissed in onPostExecute of the same task.
     */
    ProgressDialog pDialog;
    EditText txtUserName;
    EditText txtPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_login);
            txtUserName = findViewById(R.id.txtUserName);
            txtPassword = findViewById(R.id.txtPassword);
            findViewById(R.id.btnLogin).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    login();
                }
            });
            // Saved credentials (removed again by logout) log in at once.
            SharedPreferences userInfo = getSharedPreferences("UserInfo", MODE_PRIVATE);
            // Both keys must exist; a saved name without a password does not start a login.
            if (userInfo.contains("UserName") && userInfo.contains("UserPassword")) {
                txtUserName.setText(userInfo.getString("UserName", ""));
                txtPassword.setText(userInfo.getString("UserPassword", ""));
                // Goes through the same checks as a button press, so an empty saved value shows
                // the error toast instead of contacting the panel.
                login();
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    private void login() {
        // Only the name is trimmed; the password is sent exactly as typed, spaces included.
        String name = txtUserName.getText().toString().trim();
        String pass = txtPassword.getText().toString();
        // An empty name or password stops here with the error toast and starts no task, so no
        // progress dialog appears and no request is made.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(pass)) {
            Toast.makeText(this, getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
            return;
        }
        // A new task for every attempt, since one AsyncTask instance can be executed only once.
        Login login = new Login();
        login.Name = name;
        login.Password = pass;
        login.execute();
    }

    /**
     * Returns the whole response body with its lines joined; readLine drops the line breaks, which
     * leaves JSON intact. Connection and HTTP errors propagate to doInBackground as IOException.
     */
    private static String read(String url) throws IOException {
        try (BufferedReader br = new BufferedReader(new InputStreamReader(new URL(url).openConnection().getInputStream()))) {
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            return sb.toString();
        }
    }

    /**
     * Maps each array element to a ChannelModel with category_id as id, category_name as name and
     * no image; a missing key throws JSONException, which makes the whole login fail.
     */
    private static ArrayList<ChannelModel> readCategories(String json) throws JSONException {
        JSONArray jsonArr = new JSONArray(json);
        ArrayList<ChannelModel> categories = new ArrayList<>();
        for (int i = 0; i < jsonArr.length(); i++) {
            JSONObject c = jsonArr.getJSONObject(i);
            categories.add(new ChannelModel(c.getString("category_id"), c.getString("category_name"), null));
        }
        return categories;
    }

    /**
     * Reads the account and, when it is authorised, both category lists; null on a refusal or a
     * failure.
     */
    private class Login extends AsyncTask<URL, Void, String[]> {
        String Name;
        String Password;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(LoginActivity.this);
            pDialog.setMessage(getResources().getString(R.string.loggingIn));
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String[] doInBackground(URL... params) {
            try {
                // Uri.encode escapes reserved characters so they cannot break the query: the
                // password "a&b c#1" goes out as a%26b%20c%231.
                String api = SERVER + "player_api.php?username=" + Uri.encode(Name) + "&password=" + Uri.encode(Password);
                String account = read(api);
                // Only auth equal to 1 goes on to fetch the two category lists; any other value,
                // or a missing user_info, ends with the null below.
                if (new JSONObject(account).getJSONObject("user_info").getInt("auth") == 1)
                    return new String[]{account, read(api + "&action=get_live_categories"), read(api + "&action=get_vod_categories")};
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {
            // Dismissed before parsing so that the dialog closes on failure as well as on success.
            if (pDialog != null)
                pDialog.dismiss();
            try {
                // A null result makes this indexing throw, so a refusal lands in the catch like
                // any other failure: the error toast appears and the form stays for another try.
                JSONObject userInfo = new JSONObject(result[0]).getJSONObject("user_info");
                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                // Both category lists are parsed before any field or preference changes, so bad
                // JSON aborts without saving the credentials.
                intent.putExtra("Categories", readCategories(result[1]));
                intent.putExtra("VodCategories", readCategories(result[2]));
                userName = Name;
                password = Password;
                accountMsg = userInfo.optString("message");
                accountStatus = userInfo.optString("status");
                expireDate = userInfo.optString("exp_date");
                // Saved only once everything has parsed; apply writes in the background, and the
                // next onCreate finds the pair and logs in at once.
                SharedPreferences.Editor editor = getSharedPreferences("UserInfo", MODE_PRIVATE).edit();
                editor.putString("UserName", Name);
                editor.putString("UserPassword", Password);
                editor.apply();
                startActivity(intent);
                // Finishing removes the login screen from the back stack, so Back from
                // MainActivity does not return to the form.
                finish();
            } catch (Exception e) {
                Log.e(TAG, "Login failed: " + e);
                Toast.makeText(LoginActivity.this, getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
