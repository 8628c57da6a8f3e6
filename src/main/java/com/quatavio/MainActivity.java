/*
 * Shows the main screen as three tabs (live, VOD, favourites) in a ViewPager, and hands the
 * category lists from the launch intent to the live and VOD fragments as arguments. onCreate first
 * reads the intent extras into Categories and VodCategories. It then calls setupViewPager, which
 * builds the pages from those fields. setupTabIcons runs last, because the tabs only exist once
 * the adapter is set. The options menu opens the about and account screens, offers the contact
 * link through an app chooser, or logs out by clearing the stored credentials and returning to
 * login.
 */
package com.quatavio;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.quatavio.Adapter.ViewPagerAdapter;
import com.quatavio.Fragment.FavFragment;
import com.quatavio.Fragment.LiveFragment;
import com.quatavio.Fragment.VodFragment;
import com.quatavio.Model.ChannelModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity {
    private static final String TAG = "MainActivity";
    TabLayout tabLayout;
    ViewPager viewPager;
    Toolbar toolbar;
    /**
     * Category list for the live tab, taken from the "Categories" extra; it stays null when that
     * extra is absent, and the live fragment then gets no arguments.
     */
    List<ChannelModel> Categories;
    /**
     * Same role as Categories but for the VOD tab, read from the "VodCategories" extra.
     */
    List<ChannelModel> VodCategories;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any failure while building the screen is only logged, so the activity can stay open with
        // a partly built layout.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_main);
            toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            viewPager = findViewById(R.id.viewpager);
            tabLayout = findViewById(R.id.tabs);
            // Linking the TabLayout before the adapter exists is fine, because the tabs are filled
            // when setupViewPager sets the adapter.
            tabLayout.setupWithViewPager(viewPager);
            if (getIntent().getExtras() != null) {
                try {
                    // Each extra is read in its own try, so a failure on one is logged and does
                    // not stop the other from being read.
                    if (getIntent().getExtras().containsKey("Categories") && getIntent().getSerializableExtra("Categories") != null) {
                        Categories = new ArrayList<>();
                        Categories = (List<ChannelModel>) getIntent().getSerializableExtra("Categories");
                    }
                } catch (Exception e)
                {
                    Log.e(TAG, e.toString());
                }
                try {
                    if (getIntent().getExtras().containsKey("VodCategories") && getIntent().getSerializableExtra("VodCategories") != null) {
                        VodCategories = new ArrayList<>();
                        VodCategories = (List<ChannelModel>) getIntent().getSerializableExtra("VodCategories");
                    }
                } catch (Exception e)
                {
                    Log.e(TAG, e.toString());
                }
            }
            // These two calls must stay in this order, because the tabs that setupTabIcons
            // decorates are created by the adapter set here.
            setupViewPager(viewPager);
            setupTabIcons();
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }
    
    /**
     * Pages are added as live, VOD, favourites; setupTabIcons depends on exactly these indices 0,
     * 1 and 2.
     */
    private void setupViewPager(ViewPager viewPager) {
        try {
            ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
            LiveFragment liveFragment = new LiveFragment();
            VodFragment vodFragment = new VodFragment();
            FavFragment favFragment = new FavFragment();
            // Arguments are attached only when a list arrived, under the same key as the intent
            // extra.
            if (Categories != null) {
                Bundle data = new Bundle();
                data.putSerializable("Categories", (Serializable) Categories);
                liveFragment.setArguments(data);
            }
            if(VodCategories != null) {
                Bundle data2 = new Bundle();
                data2.putSerializable("VodCategories", (Serializable) VodCategories);
                vodFragment.setArguments(data2);
            }
            adapter.addFragment(liveFragment, getString(R.string.live));
            adapter.addFragment(vodFragment, getString(R.string.vod));
            // The favourites page gets no arguments.
            adapter.addFragment(favFragment, getString(R.string.fav));
       
            viewPager.setAdapter(adapter);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }
    
    private void setupTabIcons() {
        try {
            // If the adapter was never set, getTabAt returns null, and the resulting exception is
            // caught and logged.
            if (tabLayout != null) {
                tabLayout.getTabAt(0).setIcon(R.drawable.ic_wifi_tethering_white_48dp);
                tabLayout.getTabAt(1).setIcon(R.drawable.ic_videocam_white_48dp);
                tabLayout.getTabAt(2).setIcon(R.drawable.ic_star_white_48dp);
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        
        if (id == R.id.aboutUS) {
            Intent intent = new Intent(this, aboutActivity.class);
            startActivity(intent);
        }
        else if (id == R.id.accountInfo) {
            Intent intent = new Intent(this, AccountInfo.class);
            startActivity(intent);
        }
        else if (id == R.id.contactUS) {
            // The chooser lets the user pick which app opens the contact address.
            Intent x = new Intent(Intent.ACTION_VIEW, Uri.parse(LoginActivity.contactUrl));
            startActivity(Intent.createChooser(x,getString(R.string.openURL)));
        }
        else if (id == R.id.logout) {
            try {
                // Logging out removes only the stored user name and password from the "UserInfo"
                // preferences; apply writes them in the background.
                SharedPreferences userInfo = getSharedPreferences("UserInfo", MODE_PRIVATE);
                SharedPreferences.Editor editor = userInfo.edit();
                editor.remove("UserName");
                editor.remove("UserPassword");
                editor.apply();
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                // finish removes this screen, so pressing back from login does not return to the
                // tabs.
                finish();
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        }
     
        // The superclass is also called for items already handled above, and its result is
        // returned.
        return super.onOptionsItemSelected(item);
    }
   
}
