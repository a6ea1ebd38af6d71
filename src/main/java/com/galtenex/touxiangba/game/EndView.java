/*
 * Builds the end screen from the game_end_view layout and shows the round's score through the
 * game_score string. Restart goes to the activity's toMainView, and exit finishes the activity.
 */
package com.galtenex.touxiangba.game;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtenex.touxiangba.R;

/**
 * 结束界面：本局得分，再来一局或退出。
 */
public class EndView extends LinearLayout {

    public EndView(final MainGameActivity activity, int score) {
        super(activity);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Inflates into this layout itself, so the findViewById calls below find the inflated
        // views.
        inflate(activity, R.layout.game_end_view, this);
        ((TextView) findViewById(R.id.tv_game_score)).setText(activity.getString(R.string.game_score, score));
        findViewById(R.id.tv_game_restart).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands control back to the activity to begin a new round.
                activity.toMainView();
            }
        });
        findViewById(R.id.tv_game_exit).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }
}
