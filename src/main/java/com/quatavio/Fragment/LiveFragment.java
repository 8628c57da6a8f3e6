/*
 * Lists the channel categories passed in the fragment arguments under "Categories", sorted, in a
 * plain ListView. Tapping a category starts a LoadChannels task that shows a progress dialog,
 * downloads that category's live streams as JSON using the credentials held in LoginActivity's
 * static fields, and parses each entry into a ChannelModel. On success it opens ChannelsActivity
 * with the list and the category name; an empty or unparseable response shows an error toast
 * instead. onPostExecute dismisses the dialog on each path while the fragment is still added.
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

import com.quatavio.ChannelsActivity;
import com.quatavio.LoginActivity;
import com.quatavio.Model.ChannelModel;
import com.quatavio.R;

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

public class LiveFragment extends Fragment {
    private static final String TAG = "LiveFragment";
    /**
     * Created in onPreExecute and dismissed in onPostExecute; it is not cancelable, so it stays
     * over the list until the load finishes.
     */
    ProgressDialog pDialog;
    List<ChannelModel> Categories;
    List<ChannelModel> LiveChannels;

    public LiveFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            // Categories is set only when the key exists and holds a non-null value; otherwise it
            // stays null and the list stays empty.
            if (getArguments() != null && getArguments().containsKey("Categories")) {
                if (getArguments().getSerializable("Categories") != null) {
                    Categories = new ArrayList<>();
                    Categories = (List<ChannelModel>) getArguments().getSerializable("Categories");
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        try {
            View rootView = inflater.inflate(R.layout.fragment_live, container, false);
            ListView LstCategories = rootView.findViewById(R.id.LstCategories);
            // ArrayAdapter fills text1 with each ChannelModel's toString().
            ArrayAdapter<ChannelModel> adapter = new ArrayAdapter<>(getActivity(),
                    android.R.layout.simple_list_item_1, android.R.id.text1);
            LstCategories.setAdapter(adapter);
            if (Categories != null) {
                // Categories is sorted in place before it is added, so the adapter rows and
                // Categories share the same order; the click handler depends on this because it
                // indexes Categories by the row position.
                Collections.sort(Categories);
                adapter.addAll(Categories);
                adapter.notifyDataSetChanged();
            }
            LstCategories.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    String CategoryId = Categories.get(position).getId();
                    String CategoryName = Categories.get(position).getName();
                    LoadChannels loadChannels = new LoadChannels();
                    // Both fields are set before execute, since doInBackground reads CategoryId
                    // and onPostExecute reads CategoryName. A new task is built for each click
                    // because an AsyncTask can run only once.
                    loadChannels.CategoryId = CategoryId;
                    loadChannels.CategoryName = CategoryName;
                    loadChannels.execute();
                }
            });
            return rootView;
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        return null;
    }

    private class LoadChannels extends AsyncTask<URL, Void, String> {
        String CategoryId;
        String CategoryName;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage(getResources().getString(R.string.loadLiveChannels));
            pDialog.setCancelable(false);
            pDialog.show();

        }

        @Override
        protected String doInBackground(final URL... params) {
            try {
                // Username and password go through Uri.encode so that characters such as & or =
                // cannot break the query string; CategoryId is appended unchanged.
                final URL cUrl = new URL("http://streams.example/player_api.php?username=" + Uri.encode(LoginActivity.userName) +
                        "&password=" + Uri.encode(LoginActivity.password) + "&action=get_live_streams&category_id=" + CategoryId);
                URLConnection urlConnection = cUrl.openConnection();
                // Lines are joined without separators, which keeps the JSON valid because line
                // breaks there are only whitespace; try-with-resources closes the reader on every
                // path.
                try (BufferedReader br = new BufferedReader(new InputStreamReader((urlConnection.getInputStream())))) {
                    String output, jsonString = "";
                    while ((output = br.readLine()) != null) {
                        jsonString += output;
                    }
                    return jsonString;
                }
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
            // Any network or read failure returns null, which onPostExecute treats like an empty
            // body.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // The task can finish after the fragment has left its activity, when getResources and
            // startActivity would throw, so the result is dropped.
            if (!isAdded())
                return;
            if (!TextUtils.isEmpty(result)) {
                try {
                    JSONArray jsonArray = new JSONArray(result);
                    LiveChannels = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject c = jsonArray.getJSONObject(i);
                        String chName = c.getString("name");
                        // Keeps only the text after the first colon, e.g. "UK: News" becomes "
                        // News" with its leading space, since the limit of 2 leaves any later
                        // colons intact.
                        if (chName.contains(":"))
                            chName = chName.split(":", 2)[1];

                        // getString throws if a key is missing, which abandons the whole list and
                        // ends in the error toast.
                        LiveChannels.add(new ChannelModel(
                                c.getString("stream_id"), chName,
                                c.getString("stream_icon")));
                    }

                    // dismiss pDialog
                    if (pDialog != null) {
                        pDialog.dismiss();
                    }

                    Intent intent = new Intent(getContext(), ChannelsActivity.class);
                    // The cast is accepted because LiveChannels was created as an ArrayList, which
                    // implements Serializable.
                    intent.putExtra("Channels", (Serializable) LiveChannels);
                    intent.putExtra("Title", CategoryName);
                    startActivity(intent);
                } catch (final Exception e) {
                    Log.e(TAG, "Json parsing error: " + e.getMessage());
                    // onPostExecute already runs on the main thread, so runOnUiThread executes
                    // this Runnable immediately.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getActivity(), getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
                            if (pDialog != null) {
                                pDialog.dismiss();
                            }
                        }
                    });
                }
            } else {
                // An empty or null body gets the same error toast as a parse failure.
                Toast.makeText(getActivity(), getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
                if (pDialog != null) {
                    pDialog.dismiss();
                }
            }
        }
    }
}
