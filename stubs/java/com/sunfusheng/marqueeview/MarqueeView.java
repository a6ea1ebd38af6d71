// Plain stand-in for com.sunfusheng.marqueeview.MarqueeView (written from its callers in this
// app): a ViewFlipper that shows the given texts in turn. startFlipping/stopFlipping are the
// ViewFlipper's own (a flip every 3 s, its default). Only the members the app calls.
package com.sunfusheng.marqueeview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.List;

public class MarqueeView extends ViewFlipper {

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** One line per text, shown in turn while the view flips. */
    public void startWithList(List<? extends CharSequence> messages) {
        removeAllViews();
        for (CharSequence message : messages) {
            TextView tv = new TextView(getContext());
            tv.setText(message);
            tv.setSingleLine();
            tv.setEllipsize(TextUtils.TruncateAt.END);
            tv.setGravity(Gravity.CENTER_VERTICAL);
            addView(tv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }
}
