/*
 * Shows a countdown as mm:ss through Count2DownTimerUtils.format, then sets the text to 可领取 when
 * it finishes.
 */
package com.galtenex.touxiangba.util;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 步数金币的 5 分钟倒计时：计时中显示 mm:ss，结束后显示“可领取”。
 */
public class Count3DownTimerUtils extends CountDownTimer {

    private final TextView mTextView;

    public Count3DownTimerUtils(TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        mTextView = textView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mTextView.setText(Count2DownTimerUtils.format(millisUntilFinished));
    }

    @Override
    public void onFinish() {
        // Unlike Count2DownTimerUtils, this leaves the background unchanged.
        mTextView.setText("可领取");
    }
}
