/*
 * Shows a countdown as mm:ss on a text view, then clears the text and sets the news_reward_icon
 * background when time runs out. format is shared with Count3DownTimerUtils.
 */
package com.galtenex.touxiangba.util;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.galtenex.touxiangba.R;

/**
 * 金币按钮的 5 分钟倒计时：计时中显示 mm:ss，结束后清空文字、换成可领取的金币背景。
 */
public class Count2DownTimerUtils extends CountDownTimer {

    private final TextView mTextView;

    public Count2DownTimerUtils(TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        mTextView = textView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mTextView.setText(format(millisUntilFinished));
    }

    @Override
    public void onFinish() {
        mTextView.setText("");
        mTextView.setBackgroundResource(R.drawable.news_reward_icon);
    }

    /** 剩余毫秒 → mm:ss（不足一秒按一秒） */
    static String format(long millis) {
        // Rounds up to whole seconds: 61,500 ms becomes 62 s, shown as 01:02, and 1 ms shows
        // 00:01.
        long seconds = (millis + 999) / 1000;
        return String.format(java.util.Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
