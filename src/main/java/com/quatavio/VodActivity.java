/*
 * Lists the VOD items passed in the intent, sorted, and lets the toolbar search narrow them down
 * by name. Tapping a row opens the preview screen and passes it the list currently shown along
 * with the tapped position. VOD holds the full list and filterVod holds the latest search result.
 * The filter flag records which of the two the ListView is showing, so row positions are read from
 * the right list. An interstitial ad is requested at start, shown after a tap if it has loaded,
 * and requested again each time it is closed.
 */
package com.quatavio;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quatavio.Adapter.ChannelListAdapter;
import com.quatavio.Model.ChannelModel;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VodActivity extends AppCompatActivity {
    private static final String TAG = "VodActivity";
    Toolbar toolbar;
    ListView LstVod;
    /**
     * Full list from the "VOD" extra, sorted in place; it stays null when the extra is missing,
     * which leaves the list empty.
     */
    List<ChannelModel> VOD;
    InterstitialAd mInterstitialAd;
    /**
     * Result of the most recent non-empty search, rebuilt from VOD on every query.
     */
    List<ChannelModel> filterVod;
    ChannelListAdapter adapter;
    /**
     * True while the ListView shows filterVod, false while it shows VOD.
     */
    Boolean filter = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.avtivity_vod);
            toolbar = findViewById(R.id.toolbar);
            LstVod = findViewById(R.id.LstVod);
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
            if (getIntent().getExtras() != null) {
                // The title comes from the "Title" extra only when that extra is non-empty;
                // otherwise the default title stays.
                if (getIntent().getExtras().containsKey("Title") &&
                        !TextUtils.isEmpty(getIntent().getStringExtra("Title"))) {
                    getSupportActionBar().setTitle(getIntent().getStringExtra("Title"));
                }
                if (getIntent().getExtras().containsKey("VOD") && getIntent().getSerializableExtra("VOD") != null) {
                    VOD = new ArrayList<>();
                    VOD = (List<ChannelModel>) getIntent().getSerializableExtra("VOD");
               if(VOD!= null) {
                   // Sorting uses ChannelModel's natural ordering and happens before the adapter
                   // is built, so on-screen rows match list indices.
                   Collections.sort(VOD);
               }
                    adapter = new ChannelListAdapter(this, VOD);
                    LstVod.setAdapter(adapter);
                    LstVod.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            String VodId;
                            String VodName;
                            String VodImage;
                            // The position indexes whichever list is on screen; e.g. if "news"
                            // leaves 3 of 50 items, tapping row 1 reads filterVod.get(1), not
                            // VOD.get(1).
                            if (!filter) {
                                VodId = VOD.get(position).getId();
                                VodName = VOD.get(position).getName();
                                VodImage = VOD.get(position).getImage();
                            } else {
                                VodId = filterVod.get(position).getId();
                                VodName = filterVod.get(position).getName();
                                VodImage = filterVod.get(position).getImage();
                            }
                            Intent intent = new Intent(getApplicationContext(), VodPreviewActivity.class);
                            // The list on screen and the position in it go to the preview
                            // screen together.
                            intent.putExtra("LstVod", (Serializable) (filter ? filterVod : VOD));
                            intent.putExtra("VodPosition", position);
                            intent.putExtra("VodId", VodId);
                            intent.putExtra("Title", VodName);
                            intent.putExtra("VodImage", VodImage);
                            startActivity(intent);
                            // The ad is shown after the preview starts, and only if loading has
                            // finished; otherwise this tap shows none.
                            if (mInterstitialAd.isLoaded()) {
                                mInterstitialAd.show();
                            }
                        }
                    });
                }
            }
            // Ad setup has its own try, so an ad failure is logged under "Ads" and leaves the list
            // working.
            try {
                mInterstitialAd = new InterstitialAd(this);
                mInterstitialAd.setAdUnitId(getString(R.string.adUnitId));
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        // Requesting again on close means a later tap can show a fresh ad.
                        requestNewInterstitial();
                    }
                });
                requestNewInterstitial();
            } catch (Exception e) {
                Log.e("Ads", e.toString());
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }
    
    /**
     * Builds a default request; loading is asynchronous, and isLoaded stays false until it
     * completes.
     */
    private void requestNewInterstitial() {
        try {
            
            AdRequest adRequest = new AdRequest.Builder().build();
            
            mInterstitialAd.loadAd(adRequest);
        } catch (Exception e) {
            Log.e("Ads", e.toString());
        }
    }
    
    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow behaves like the back button.
        onBackPressed();
        return true;
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_menu, menu);
        MenuItem menuItem = menu.findItem(R.id.ChSearch);
        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(menuItem);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String Query) {
                try {
                    filterVod = new ArrayList<>();
                    for (ChannelModel itm : VOD) {
                        // Both sides are lowercased, so the query "Star" matches the name "Lone
                        // star".
                        if (itm.getName().toLowerCase().contains(Query.toLowerCase())) {
                            filterVod.add(itm);
                        }
                    }
                    Collections.sort(filterVod);
                    adapter = new ChannelListAdapter(VodActivity.this, filterVod);
                    LstVod.setAdapter(adapter);
                    filter = true;
                    searchView.clearFocus();
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }
                return false;
            }
            
            @Override
            public boolean onQueryTextChange(String Query) {
                try {
                    // Does nothing while no list was loaded, since VOD and adapter are only set
                    // when the extra was present.
                    if (adapter != null && VOD != null) {
                        // An empty query restores the full list and clears the flag, so taps index
                        // into VOD again.
                        if (Query != null && !Query.isEmpty()) {
                           
                            filterVod = new ArrayList<>();
                            for (ChannelModel itm : VOD) {
                                if (itm.getName().toLowerCase().contains(Query.toLowerCase())) {
                                    filterVod.add(itm);
                                }
                            }
                            Collections.sort(filterVod);
                            adapter = new ChannelListAdapter(VodActivity.this, filterVod);
                            LstVod.setAdapter(adapter);
                            filter = true;
                        } else {
                            adapter = new ChannelListAdapter(VodActivity.this, VOD);
                            LstVod.setAdapter(adapter);
                            filter = false;
                        }
                    }
                   
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }
                return false;
            }
        });
        // Returns the superclass result after the search menu has been inflated and wired.
        return super.onCreateOptionsMenu(menu);
    }
}
