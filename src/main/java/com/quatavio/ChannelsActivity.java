/*
 * Lists the channels of one live category, taken from the starting intent and sorted by name. It
 * narrows them as the user types in the toolbar search and opens ChannelPreviewActivity for a
 * tapped channel. showList keeps shownChannels and the list's adapter in step, so a tapped
 * position always indexes the list on screen. Each search filters the full sorted Channels rather
 * than the previous result.
 */
package com.quatavio;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quatavio.Adapter.ChannelListAdapter;
import com.quatavio.Model.ChannelModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lists one live category sorted by name, with search filtering; a tap plays the channel.
 */
public class ChannelsActivity extends AppCompatActivity {
    private static final String TAG = "ChannelsActivity";
    ListView LstChannels;
    /**
     * The full sorted list from the intent; because every search filters this list, clearing the
     * query brings all channels back.
     */
    List<ChannelModel> Channels;
    /**
     * The list on screen: Channels, or the matches of the search.
     */
    List<ChannelModel> shownChannels;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.avtivity_vod);
            setSupportActionBar(findViewById(R.id.toolbar));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getIntent().getStringExtra("Title"));
            LstChannels = findViewById(R.id.LstVod);
            // The list arrives serialized in the "Channels" extra; if it is absent, the sort below
            // throws, and the catch only logs it, so the screen shows no list.
            Channels = (List<ChannelModel>) getIntent().getSerializableExtra("Channels");
            // Sorts in place by ChannelModel.compareTo, which compares trimmed names ignoring
            // case: " World News" sorts after "Business Today".
            Collections.sort(Channels);
            showList(Channels);
            LstChannels.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Reads shownChannels rather than Channels because after a search the
                    // positions refer to the matches: with the query "NEWS" the list is Local
                    // News, World News, and position 1 is World News.
                    ChannelModel channel = shownChannels.get(position);
                    Intent intent = new Intent(getApplicationContext(), ChannelPreviewActivity.class);
                    // Hands the player the list exactly as shown, search included, together with
                    // the tapped position, so the player works on the same items the user saw.
                    intent.putExtra("Channels", (Serializable) shownChannels);
                    intent.putExtra("ChannelPosition", position);
                    intent.putExtra("ChannelId", channel.getId());
                    intent.putExtra("Title", channel.getName());
                    intent.putExtra("ChannelImage", channel.getImage());
                    startActivity(intent);
                }
            });
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    private void showList(List<ChannelModel> list) {
        // A fresh adapter over the new list replaces the old one, so the rows on screen and
        // shownChannels always refer to the same list.
        shownChannels = list;
        LstChannels.setAdapter(new ChannelListAdapter(this, list));
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up in the toolbar acts like Back and returns to whichever screen opened this one.
        onBackPressed();
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_menu, menu);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.ChSearch));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // A match is a case-insensitive substring of the name, tested against the full
                // Channels; an empty query matches every name and restores the whole list.
                List<ChannelModel> found = new ArrayList<>();
                for (ChannelModel itm : Channels) {
                    if (itm.getName().toLowerCase().contains(query.toLowerCase()))
                        found.add(itm);
                }
                showList(found);
                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }
}
