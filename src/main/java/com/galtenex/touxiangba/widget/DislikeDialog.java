/*
 * Builds a list dialog that shows each filter word's name. Tapping a row reports the FilterWord at
 * the same position to the listener, if one is set, and then dismisses the dialog.
 */
package com.galtenex.touxiangba.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bytedance.sdk.openadsdk.FilterWord;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's own dislike dialog for an express ad: lists the ad's filter words; a tap reports the
 * word and closes the dialog.
 */
public class DislikeDialog extends Dialog {

    public interface OnDislikeItemClick {
        void onItemClick(FilterWord filterWord);
    }

    private OnDislikeItemClick mOnDislikeItemClick;

    public DislikeDialog(Context context, final List<FilterWord> words) {
        super(context);
        setTitle("不感兴趣");
        // Names are kept in the same order as words, so a row position indexes straight back into
        // words.
        List<String> names = new ArrayList<>();
        for (FilterWord word : words) {
            names.add(word.getName());
        }
        ListView listView = new ListView(context);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (mOnDislikeItemClick != null) {
                // The listener is read at tap time, so it can be set after the dialog is
                // constructed.
                mOnDislikeItemClick.onItemClick(words.get(position));
            }
            // The dialog closes after a tap even when no listener is set.
            dismiss();
        });
        setContentView(listView);
    }

    public void setOnDislikeItemClick(OnDislikeItemClick onDislikeItemClick) {
        mOnDislikeItemClick = onDislikeItemClick;
    }
}
