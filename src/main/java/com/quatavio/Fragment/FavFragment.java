/*
 * Shows the favourites stored by dbHandler in a vertical list with dividers. onCreateView sets up
 * the RecyclerView with an adapter over an initially empty list. Each onResume reloads all
 * channels from the database, sorts them and installs a new FavoriteListAdapter, so changes made
 * elsewhere appear on return.
 */
package com.quatavio.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quatavio.Adapter.FavoriteListAdapter;
import com.quatavio.Model.ChannelModel;
import com.quatavio.Model.dbHandler;
import com.quatavio.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FavFragment extends Fragment {
    private static final String TAG = "FavFragment";
    /**
     * Starts empty so the adapter built in onCreateView has a list before the database has been
     * read.
     */
    List<ChannelModel> favChannels = new ArrayList<>();
    FavoriteListAdapter favoriteListAdapter;
    RecyclerView recyclerView;

    public FavFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    @Override
    public void onResume() {
        // recyclerView is set in onCreateView, which the fragment lifecycle runs before onResume;
        // if it is still null, setAdapter throws inside refreshList and the error is only logged.
        refreshList();
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        try {
            View rootView = inflater.inflate(R.layout.fragment_favorites, container,
                    false);
            recyclerView = rootView.findViewById(R.id.LstFavorites);
            // use a linear layout manager
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(inflater.getContext());
            recyclerView.setLayoutManager(mLayoutManager);
            // Fixed size tells the RecyclerView that its own dimensions do not change with the
            // number of items.
            recyclerView.setHasFixedSize(true);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.addItemDecoration(new DividerItemDecoration(inflater.getContext(), LinearLayoutManager.VERTICAL));
            favoriteListAdapter = new FavoriteListAdapter(favChannels);
            recyclerView.setAdapter(favoriteListAdapter);
            return rootView;
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        return null;
    }

    private void refreshList() {
        try {
            dbHandler db = new dbHandler(getContext());
            favChannels = db.getAllChannels();
            // Sorts in place with ChannelModel's natural ordering before the adapter sees the
            // list.
            Collections.sort(favChannels);
            // A new adapter is needed because favChannels now points to a new list that the old
            // adapter does not hold.
            favoriteListAdapter = new FavoriteListAdapter(favChannels);
            recyclerView.setAdapter(favoriteListAdapter);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }
}
