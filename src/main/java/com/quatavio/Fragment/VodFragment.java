/*
 * Shows a sorted list of video-on-demand categories passed in through the fragment arguments and,
 * when one is tapped, fetches that category's videos from a remote player API and opens
 * VodActivity with them. onCreate pulls the category list out of the arguments, onCreateView sorts
 * it in place and binds it to a simple list, and the click handler starts a LoadVOD task. LoadVOD
 * downloads JSON off the main thread, then back on the main thread turns it into ChannelModel
 * items, dismisses the shared progress dialog and starts the activity, or shows an error toast.
 */
package com.quatavio.Fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.quatavio.LoginActivity;
import com.quatavio.Model.ChannelModel;
import com.quatavio.R;
import com.quatavio.VodActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VodFragment extends Fragment {
    private static final String TAG = "VodFragment";
    /**
     * Shared by every LoadVOD run: created in onPreExecute and dismissed on the success and error
     * paths of onPostExecute.
     */
    ProgressDialog pDialog;
    /**
     * Replaced with a fresh list on each successful parse, then handed to VodActivity as the "VOD"
     * extra.
     */
    List<ChannelModel> Videos;
    /**
     * Stays null when the arguments carry no "VodCategories" entry; onCreateView then shows an
     * empty list.
     */
    List<ChannelModel> VodCategories;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            // All three checks are needed: missing arguments, a missing key or a null value each
            // leave VodCategories unset instead of reaching the cast.
            if (getArguments() != null && getArguments().containsKey("VodCategories") && getArguments().getSerializable("VodCategories") != null) {
                VodCategories = new ArrayList<ChannelModel>();
                VodCategories = (List<ChannelModel>) getArguments().getSerializable("VodCategories");
            }
        } catch (Exception ex) {
            Log.e(TAG, ex.toString());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView;
        try {
            rootView = inflater.inflate(R.layout.fragment_vod, container, false);
            ListView LstCategories = rootView.findViewById(R.id.LstCategories);
            // The adapter renders each ChannelModel through its toString into the single text row
            // of the built-in layout.
            ArrayAdapter<ChannelModel> adapter = new ArrayAdapter<ChannelModel>(getActivity(), android.R.layout.simple_list_item_1, android.R.id.text1);
            LstCategories.setAdapter(adapter);
            if (VodCategories != null) {
                // Sorting in place matters because the click handler indexes VodCategories by
                // adapter position, so the list and the adapter must share one order; ChannelModel
                // must be Comparable or this throws and the method returns null.
                Collections.sort(VodCategories);
                adapter.addAll(VodCategories);
                adapter.notifyDataSetChanged();
            }
            LstCategories.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    String CategoryId = VodCategories.get(position).getId();
                    String CategoryName = VodCategories.get(position).getName();
                    // A new task is made per tap because an AsyncTask can run only once; the
                    // category fields are set before execute so doInBackground and onPostExecute
                    // can read them.
                    LoadVOD loadVOD = new LoadVOD();
                    loadVOD.CategoryId = CategoryId;
                    loadVOD.CategoryName = CategoryName;
                    loadVOD.execute();
                }
            });
        } catch (Exception ex) {
            Log.e(TAG, ex.toString());
            // Returning null leaves the fragment without a view instead of letting the exception
            // reach the host.
            rootView = null;
        }
        return rootView;
    }

    /**
     * The URL parameters of AsyncTask are ignored; the request is built from CategoryId and the
     * credentials held in LoginActivity, and the result is the raw response body or null when the
     * request fails.
     */
    private class LoadVOD extends AsyncTask<java.net.URL, Void, String> {
        String CategoryId;
        String CategoryName;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage(getResources().getString(R.string.loadVideos));
            // Not cancelable, so the user cannot leave the list while the request runs; only
            // onPostExecute dismisses it.
            pDialog.setCancelable(false);
            pDialog.show();
        }

        protected String doInBackground(java.net.URL... urls) {
            String s = null;
            try {
                // Username and password are percent-encoded with Uri.encode, while CategoryId is
                // appended as it is.
                URL chUrl = new URL("http://iptv-provider.example/player_api.php?username=" + Uri.encode(LoginActivity.userName) + "&password=" + Uri.encode(LoginActivity.password) + "&action=get_vod_streams&category_id=" + CategoryId);
                URLConnection urlConnection = chUrl.openConnection();
                try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()))) {
                    StringBuilder stringBuilder = new StringBuilder();
                    String line = "";
                    while ((line = bufferedReader.readLine()) != null) {
                        // Lines are joined without separators, which leaves JSON intact since
                        // newlines there are only whitespace.
                        stringBuilder.append(line);
                    }
                    s = stringBuilder.toString();
                }
            } catch (Exception ex) {
                Log.e(TAG, ex.toString());
            }
            return s;
        }

        @Override
        protected void onPostExecute(String result) {
            // The fragment may have been detached while the request ran; getResources and
            // startActivity would then fail, so nothing more is done.
            if (!isAdded())
                return;
            if (!TextUtils.isEmpty(result)) {
                try {
                    JSONArray jsonArray = new JSONArray(result);
                    Videos = new ArrayList<ChannelModel>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject c = jsonArray.getJSONObject(i);
                        String vodName = c.getString("name");
                        // Drops everything up to the first colon and keeps the rest whole: "EN:
                        // Film: Part 2" becomes " Film: Part 2", leading space included.
                        if (vodName.contains(":"))
                            vodName = vodName.split(":", 2)[1];
                        // An item lacking name, stream_id or stream_icon makes getString throw, so
                        // the whole category goes to the error toast rather than a partial list.
                        Videos.add(new ChannelModel(c.getString("stream_id"), vodName, c.getString("stream_icon")));
                    }
                    if (pDialog != null)
                        pDialog.dismiss();
                    // The cast holds because Videos is an ArrayList, which implements
                    // Serializable; VodActivity receives the list under "VOD" and the heading
                    // under "Title".
                    Intent intent = new Intent(getContext(), VodActivity.class);
                    intent.putExtra("VOD", (Serializable) Videos);
                    intent.putExtra("Title", CategoryName);
                    startActivity(intent);
                } catch (Exception ex) {
                    Log.e(TAG, "Json parsing error: " + ex.getMessage());
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(getActivity(), getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
                            if (pDialog != null)
                                pDialog.dismiss();
                        }
                    });
                }
            } else {
                // A null or empty body from doInBackground, as after a network error, lands here.
                Toast.makeText(getActivity(), getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
                if (pDialog != null)
                    pDialog.dismiss();
            }
        }
    }
}
