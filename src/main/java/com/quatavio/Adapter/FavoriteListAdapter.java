/*
 * Lists saved favourite channels, each row showing a title and image plus delete and play buttons.
 * Delete removes the entry through dbHandler and from the list shared with the caller, then
 * redraws every row. Play, or a tap on the row itself, opens a live-channel preview or a VOD
 * preview depending on getIsLive. An interstitial ad is created and loaded whenever a holder is
 * created, reloaded after each close, and shown after a play tap if it has finished loading.
 * Images are read from Picasso's offline cache first, with a normal load as fallback.
 */
package com.quatavio.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quatavio.ChannelPreviewActivity;
import com.quatavio.Model.ChannelModel;
import com.quatavio.Model.dbHandler;
import com.quatavio.R;
import com.quatavio.VodPreviewActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.List;

public class FavoriteListAdapter extends RecyclerView.Adapter<FavoriteListAdapter.ChannelViewHolder> {
    private static final String TAG = "FavoriteListAdapter";
    private List<ChannelModel> listData;
    /**
     * Replaced on every onCreateViewHolder call, so the play listeners always use the most
     * recently created ad.
     */
    private InterstitialAd mInterstitialAd;
    private Context context;
    public FavoriteListAdapter(List<ChannelModel> ListData) {
        listData = ListData;
    }

    @Override
    public FavoriteListAdapter.ChannelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        try {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.favorite_list_row, parent, false);
            context = parent.getContext();
            try {
                // Ad setup sits in its own try so that a failure here is only logged and the row
                // view is still returned.
                mInterstitialAd = new InterstitialAd(context);
                mInterstitialAd.setAdUnitId(context.getString(R.string.adUnitId));
                // Reloading on close means the next play tap can show a fresh ad instead of the
                // already-used one.
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        requestNewInterstitial();
                    }
                });
                requestNewInterstitial();
            } catch (Exception e) {
                Log.e("Ads", e.toString());
            }
            return new ChannelViewHolder(view);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        return null;
    }

    /**
     * Builds a default AdRequest and loads it into the current interstitial; any failure is logged
     * and the ad simply stays unloaded.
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
    public void onBindViewHolder(FavoriteListAdapter.ChannelViewHolder holder, final int position) {
        try {
            // The listeners capture the index at bind time; after a delete, notifyDataSetChanged
            // rebinds every row so each captured index matches the shifted list again.
            holder.deleteImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dbHandler db = new dbHandler(context);
                        // The database row is deleted before the list entry is removed, because
                        // listData.get(position) needs the item still present.
                        db.deleteChannel(listData.get(position));
                        // listData is the same list object passed to the constructor, so this
                        // removal also changes the caller's list.
                        listData.remove(position);
                        notifyDataSetChanged();
                    } catch (Exception e) {
                        Log.e(TAG, e.toString());
                    }
                }
            });
            holder.playImg.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        String ChannelId = listData.get(position).getId();
                        String ChannelName = listData.get(position).getName();
                        String ChannelImage = listData.get(position).getImage();
                        Intent intent;
                        // A positive getIsLive opens ChannelPreviewActivity with ChannelId and
                        // ChannelImage extras; zero or a negative value opens VodPreviewActivity
                        // with VodId and VodImage. Both carry Title.
                        if (listData.get(position).getIsLive() > 0) {
                            intent = new Intent(context, ChannelPreviewActivity.class);
                            intent.putExtra("ChannelId", ChannelId);
                            intent.putExtra("Title", ChannelName);
                            intent.putExtra("ChannelImage", ChannelImage);
                        } else {
                            intent = new Intent(context, VodPreviewActivity.class);
                            intent.putExtra("VodId", ChannelId);
                            intent.putExtra("Title", ChannelName);
                            intent.putExtra("VodImage", ChannelImage);
                        }
                        context.startActivity(intent);
                        // The ad is shown only if it has already loaded; otherwise the preview
                        // opens without waiting for one.
                        if (mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                        }
                    } catch (Exception e) {
                        Log.e(TAG, e.toString());
                    }
                }
            });

            holder.title.setText(listData.get(position).getName());
            final String imgUrl = listData.get(position).getImage();
            // A null or empty URL goes straight to the placeholder drawable without any load
            // attempt.
            if (TextUtils.isEmpty(imgUrl))
                Picasso.with(context).load(R.drawable.no_img).into(holder.channelImg);
            else {
                final ImageView holderImg = holder.channelImg;
                // NetworkPolicy.OFFLINE restricts this first attempt to Picasso's cache; a cache
                // miss lands in onError, which retries without that restriction.
                Picasso.with(context).load(imgUrl).networkPolicy(NetworkPolicy.OFFLINE).placeholder(R.drawable.no_img).into(holderImg, new Callback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError() {
                        // The retry uses the final local holderImg, so it loads into the view
                        // bound at this moment.
                        Picasso.with(context).load(imgUrl).into(holderImg, new Callback() {
                            @Override
                            public void onSuccess() {
                            }

                            @Override
                            public void onError() {
                                Log.e("Picasso", "Could not fetch image");
                            }
                        });
                    }
                });
            }

        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    @Override
    public int getItemCount() {
        // If listData is null, size() throws; that is caught and the count falls back to 0,
        // showing an empty list.
        int size = 0;
        try {
            size = listData.size();
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }

        return size;
    }

    class ChannelViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        ImageView channelImg, deleteImg, playImg;

        ChannelViewHolder(final View view) {
            super(view);
            try {
                this.title = view.findViewById(R.id.itemTitle);
                this.channelImg = view.findViewById(R.id.itemImg);
                this.deleteImg = view.findViewById(R.id.deleteImg);
                this.playImg = view.findViewById(R.id.playImg);
                // The row click reads getAdapterPosition at click time instead of a bound index
                // and routes like the play button, but never shows the ad. A NO_POSITION value of
                // -1 makes get throw, which is caught and logged.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            String ChannelId = listData.get(getAdapterPosition()).getId();
                            String ChannelName = listData.get(getAdapterPosition()).getName();
                            String ChannelImage = listData.get(getAdapterPosition()).getImage();
                            Intent intent;
                            if (listData.get(getAdapterPosition()).getIsLive() > 0) {
                                intent = new Intent(context, ChannelPreviewActivity.class);
                                intent.putExtra("ChannelId", ChannelId);
                                intent.putExtra("Title", ChannelName);
                                intent.putExtra("ChannelImage", ChannelImage);
                            } else {
                                intent = new Intent(context, VodPreviewActivity.class);
                                intent.putExtra("VodId", ChannelId);
                                intent.putExtra("Title", ChannelName);
                                intent.putExtra("VodImage", ChannelImage);
                            }
                            context.startActivity(intent);
                        } catch (Exception e) {
                            Log.e(TAG, e.toString());
                        }
                    }
                });
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        }
    }
}
