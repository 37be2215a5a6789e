/*
 * Button that, after each click, disables itself for 60 seconds, counts down once per second, and
 * then restores its idle label. performClick runs the normal click handling first and then starts
 * the timer. isCounting stops a second timer from starting, and detaching from the window ends any
 * running countdown.
 */
package com.lanvolix.drivers.drivers.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 倒计时按钮：点击后开始倒计时，倒计时期间不可点击
 */
public class CountdownButton extends Button {
    //倒计时总时长(秒)
    private static final int COUNT_SECONDS = 60;
    private String beforeText = "获取验证码";
    private String afterText = "重新获取";
    private CountDownTimer timer;
    private boolean isCounting = false;

    public CountdownButton(Context context) {
        super(context);
    }

    public CountdownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountdownButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 倒计时前显示的文字
     */
    public void setBeforeText(String beforeText) {
        this.beforeText = beforeText;
        // While counting, the new label is only stored; it appears when the countdown ends.
        if (!isCounting) {
            setText(beforeText);
        }
    }

    /**
     * 倒计时中显示的文字，后面跟剩余秒数
     */
    public void setAfterText(String afterText) {
        this.afterText = afterText;
    }

    @Override
    public boolean performClick() {
        // The click listener runs before the countdown starts, so it still sees the button
        // enabled.
        boolean handled = super.performClick();
        startCountdown();
        return handled;
    }

    private void startCountdown() {
        if (isCounting) {
            return;
        }
        isCounting = true;
        setEnabled(false);
        setText(afterText + "(" + COUNT_SECONDS + "s)");
        timer = new CountDownTimer(COUNT_SECONDS * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up to whole seconds: with 58400 ms left it shows 59s, and any positive
                // remainder shows at least 1s.
                setText(afterText + "(" + ((millisUntilFinished + 999) / 1000) + "s)");
            }

            @Override
            public void onFinish() {
                stopCountdown();
            }
        };
        timer.start();
    }

    /**
     * Cancelling matters when stopping early from onDetachedFromWindow; otherwise the timer would
     * keep setting text on a detached view.
     */
    private void stopCountdown() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        isCounting = false;
        setEnabled(true);
        setText(beforeText);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (isCounting) {
            stopCountdown();
        }
    }
}
