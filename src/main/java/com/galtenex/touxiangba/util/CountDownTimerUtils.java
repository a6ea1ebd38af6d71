/*
 * Drives a resend button from a CountDownTimer. Each tick keeps the view unclickable and disabled
 * while it shows the whole seconds left. onFinish restores a retry label and makes the view
 * clickable again. Nothing changes until the caller starts the timer.
 */
package com.galtenex.touxiangba.util;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 短信验证码按钮倒计时：计时中按钮不可点并显示剩余秒数，结束后恢复可点。
 */
public class CountDownTimerUtils extends CountDownTimer {

    private final TextView mTextView;

    public CountDownTimerUtils(TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        mTextView = textView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mTextView.setClickable(false);
        mTextView.setEnabled(false);
        // Rounds up so the label never reads 0 seconds before onFinish: 59001 ms gives (59001 +
        // 999) / 1000 = 60, and 1 ms gives 1.
        mTextView.setText((millisUntilFinished + 999) / 1000 + "秒后重发");
    }

    @Override
    public void onFinish() {
        mTextView.setText("重新获取");
        mTextView.setClickable(true);
        mTextView.setEnabled(true);
    }
}
