/*
 * Turns a list of ChannelModel into rows of the channel_list_row layout. Each row shows the item's
 * name and an image that Picasso loads from the item's image address, or the no_img drawable when
 * the item has no address.
 */
package com.quatavio.Adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quatavio.Model.ChannelModel;
import com.quatavio.R;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * A row per channel or video, with its name and its image.
 */
public class ChannelListAdapter extends ArrayAdapter<ChannelModel> {

    public ChannelListAdapter(Context context, List<ChannelModel> list) {
        super(context, R.layout.channel_list_row, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the row the ListView hands back for recycling. Otherwise it inflates a new row
        // without attaching it, because the ListView attaches the returned row itself.
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.channel_list_row, parent, false);
        ChannelModel item = getItem(position);
        ((TextView) row.findViewById(R.id.itemTitle)).setText(item.getName());
        ImageView img = row.findViewById(R.id.itemImg);
        // A null or empty image loads no_img directly; otherwise no_img serves only as the
        // placeholder until the remote image arrives.
        if (TextUtils.isEmpty(item.getImage()))
            Picasso.with(getContext()).load(R.drawable.no_img).into(img);
        else
            Picasso.with(getContext()).load(item.getImage()).placeholder(R.drawable.no_img).into(img);
        return row;
    }
}
