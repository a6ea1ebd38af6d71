/*
 * Shows the ready screen: a full-size, centred text view where a tap anywhere starts the game
 * through the activity's toMainView.
 */
package com.galtenex.touxiangba.game;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galtenex.touxiangba.R;

/**
 * 准备界面：点击开始游戏。
 */
public class ReadyView extends TextView {

    public ReadyView(final MainGameActivity activity) {
        super(activity);
        setText(R.string.game_ready);
        // With one argument, setTextSize uses sp units, so the text scales with the user's font
        // setting.
        setTextSize(22);
        setGravity(Gravity.CENTER);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.toMainView();
            }
        });
    }
}
