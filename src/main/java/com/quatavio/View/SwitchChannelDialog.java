/*
 * A dialog whose only content is the single-choice ListView that initList builds; until initList
 * runs, the dialog has no content. Rows show each ChannelModel through its toString, which is its
 * name. A tap passes its position in the given list to the caller, who indexes its own list with
 * it.
 */
package com.quatavio.View;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.quatavio.Model.ChannelModel;

import java.util.List;

/**
 * Lists the channels or videos of the player screen, the current one marked; a tap hands its
 * position to the listener and closes the dialog.
 */
public class SwitchChannelDialog extends Dialog {

    public interface OnListItemClickListener {
        void onItemClick(int position);
    }

    public SwitchChannelDialog(Context context) {
        super(context);
    }

    public void initList(List<ChannelModel> list, int currentPosition, final OnListItemClickListener listener) {
        ListView listView = new ListView(getContext());
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_single_choice, list));
        // A negative position, such as -1, marks nothing and leaves the list at its top.
        if (currentPosition >= 0) {
            listView.setItemChecked(currentPosition, true);
            // Scrolls the current item into view, so in a long list the marked row is visible when
            // the dialog opens.
            listView.setSelection(currentPosition);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the list passed to initList, so the caller must look it up
                // in that same list; the listener runs before the dialog closes.
                listener.onItemClick(position);
                dismiss();
            }
        });
        setContentView(listView);
    }
}
