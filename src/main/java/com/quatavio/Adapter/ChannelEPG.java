/*
 * Shows a list of programme-guide entries in a RecyclerView, one row per EpgModel. Each bind
 * decodes the Base64 title and description into UTF-8 text and turns the start and end values,
 * read as Unix seconds, into local date strings. Any part that is empty or fails to convert is
 * replaced by a fallback text or hidden, together with its label. The Context used for string
 * lookups is captured in onCreateViewHolder, so binding relies on at least one holder having been
 * created first.
 */
package com.quatavio.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quatavio.Model.EpgModel;
import com.quatavio.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class ChannelEPG extends RecyclerView.Adapter<ChannelEPG.EpgViewHolder> {
    private Context context;
    private List<EpgModel> EpgList;

    public ChannelEPG(List<EpgModel> epgList) {
        EpgList = epgList;
    }

    @Override
    public ChannelEPG.EpgViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.epg_list_row, parent, false);
        // Kept for onBindViewHolder, which needs it to read R.string.unknown; it holds the context
        // of whichever parent created the latest holder.
        context = parent.getContext();
        return new EpgViewHolder(view);
    }

    @Override
    public void onBindViewHolder(EpgViewHolder holder, final int position) {
        EpgModel channelEpg = this.EpgList.get(position);
        byte[] data;
        try {
            // Any exception from decoding bad Base64 or from the charset conversion falls to the
            // catch, which shows the unknown label instead of a broken title.
            data = Base64.decode(channelEpg.getTitle(), Base64.DEFAULT);
            String title = new String(data, "UTF-8");
            if (TextUtils.isEmpty(title))
                holder.title.setText(context.getString(R.string.unknown));
            else
                holder.title.setText(title);
        } catch (Exception e) {
            e.printStackTrace();
            holder.title.setText(context.getString(R.string.unknown));
        }

        try {
            data = Base64.decode(channelEpg.getDescription(), Base64.DEFAULT);
            String desc = new String(data, "UTF-8");
            // VISIBLE is set again in the else branch because holders are recycled and this view
            // may have been hidden by an earlier row.
            if (TextUtils.isEmpty(desc)) {
                holder.desc.setVisibility(View.GONE);
            } else {
                holder.desc.setVisibility(View.VISIBLE);
                holder.desc.setText(desc);
            }
        } catch (Exception e) {
            e.printStackTrace();
            holder.desc.setVisibility(View.GONE);
        }

        String startTime = getDate(channelEpg.getStart());
        // getDate returns null on failure and TextUtils.isEmpty counts null as empty, so an
        // unparseable time hides both the value and its label.
        if (TextUtils.isEmpty(startTime)) {
            holder.start.setVisibility(View.GONE);
            holder.lblStart.setVisibility(View.GONE);
        } else {
            holder.start.setVisibility(View.VISIBLE);
            holder.lblStart.setVisibility(View.VISIBLE);
            holder.start.setText(startTime);
        }

        String endTime = getDate(channelEpg.getEnd());
        if (TextUtils.isEmpty(endTime)) {
            holder.end.setVisibility(View.GONE);
            holder.lblEnd.setVisibility(View.GONE);
        } else {
            holder.end.setVisibility(View.VISIBLE);
            holder.lblEnd.setVisibility(View.VISIBLE);
            holder.end.setText(endTime);
        }
    }

    /**
     * Parses the text as seconds since the epoch and multiplies by 1000 for milliseconds, e.g. "0"
     * gives 0 ms, shown as "Thu, 01/01/1970 12:00:00 AM" when the device zone is UTC. Non-numeric
     * text throws inside the try and yields null.
     */
    private String getDate(String time) {
        String date = null;
        try {
            Date dt = new Date(Long.parseLong(time) * 1000L);
            // Locale.ENGLISH keeps day names and the AM/PM marker in English whatever the device
            // language; hh is the 12-hour clock that pairs with aa.
            SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd/MM/yyyy hh:mm:ss aa", Locale.ENGLISH);
            Calendar cal = Calendar.getInstance();
            TimeZone tz = cal.getTimeZone();
            // The zone comes from a default Calendar, so times are shown in the device's current
            // zone.
            sdf.setTimeZone(tz);
            date = sdf.format(dt);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return date;
    }

    @Override
    public int getItemCount() {
        return EpgList.size();
    }

    /**
     * Caches the six row views once per inflated row; lblStart and lblEnd are the captions hidden
     * together with their values.
     */
    class EpgViewHolder extends RecyclerView.ViewHolder {
        TextView title, desc, start, end, lblStart, lblEnd;

        EpgViewHolder(final View view) {
            super(view);
            this.title = view.findViewById(R.id.title);
            this.desc = view.findViewById(R.id.desc);
            this.start = view.findViewById(R.id.start);
            this.end = view.findViewById(R.id.end);
            this.lblStart = view.findViewById(R.id.lblStart);
            this.lblEnd = view.findViewById(R.id.lblEnd);
        }
    }
}
