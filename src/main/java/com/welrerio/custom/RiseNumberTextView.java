/*
 * Animates an integer shown in a TextView from a start value to a target value. Callers set the
 * target through withNumber, which moves the previous target into fromNumber and picks a duration
 * from the gap, then call start. runInt builds a ValueAnimator whose updates rewrite the text,
 * optionally through formatStr. mPlayingState blocks overlapping runs and goes back to STOPPED on
 * the last frame, when the exact target is written and the end listener fires. setIntText sets the
 * text at once with no animation.
 */
package com.welrerio.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.animation.ValueAnimator.AnimatorUpdateListener;

/**
 * 数字动画(不带小数)
 *
 */
public class RiseNumberTextView extends TextView {

    private static final int STOPPED = 0;
    private static final int RUNNING = 1;
    /**
     * Milliseconds; withNumber may overwrite it with 300 or 600.
     */
    private int duration = 1000;   // 动画持续时间,默认1s
    public int number;
    public int fromNumber;

    int mPlayingState = STOPPED;
    EndListener mEndListener = null;
    public String formatStr;

    public RiseNumberTextView(Context context) {
        super(context);
    }

    public RiseNumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RiseNumberTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void runInt() {
        ValueAnimator animator = ValueAnimator.ofInt(fromNumber, number);
        animator.setDuration(duration);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // formatStr receives the value as a String, so its placeholder must accept a
                // string, such as %s.
                if (formatStr != null)
                    RiseNumberTextView.this.setText(String.format(formatStr, animation.getAnimatedValue().toString()));
                else
                    RiseNumberTextView.this.setText(animation.getAnimatedValue().toString());
                // On the final frame (fraction 1) the exact target is rewritten and the state is
                // reset, so start can run again.
                if (animation.getAnimatedFraction() >= 1) {
                    mPlayingState = STOPPED;
                    if (formatStr != null)
                        RiseNumberTextView.this.setText(String.format(formatStr, String.valueOf(number)));
                    else
                        RiseNumberTextView.this.setText(String.valueOf(number));
                    if (mEndListener != null)
                        mEndListener.onEndFinish();
                }
            }
        });
        animator.start();
    }

    public boolean isRunning() {
        return (mPlayingState == RUNNING);
    }

    public RiseNumberTextView setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public void setFormatStr(String formatStr) {
        this.formatStr = formatStr;
    }

    /**
     * Also records number, so a following withNumber animates from this value.
     */
    public void setIntText(int number) {
        this.number = number;
        if (formatStr != null)
            this.setText(String.format(formatStr, String.valueOf(number)));
        else
            this.setText(String.valueOf(number));
    }

    public void setOnEnd(EndListener callback) {
        mEndListener = callback;
    }

    public void start() {
        // Calls made while running are ignored; the running animator keeps the values it was built
        // with.
        if (!isRunning()) {
            mPlayingState = RUNNING;
            runInt();
        }
    }

    public RiseNumberTextView withNumber(int number) {
        // The previous target becomes the start value. With number 10, withNumber(13) gives a gap
        // of 3 and 300 ms, and withNumber(25) gives a gap of 15 and 600 ms. A negative gap also
        // gets 300 ms, and a gap of 20 or more leaves duration as it was.
        this.fromNumber = this.number;
        this.number = number;
        // 根据数字的变化差距动态调节动画时间
        if ((this.number - this.fromNumber) < 5)
            this.duration = 300;
        else if ((this.number - this.fromNumber) < 20)
            this.duration = 600;
        return this;
    }

    /**
     * Called once per run, after the final value is written.
     */
    public interface EndListener {
        public void onEndFinish();
    }
}
