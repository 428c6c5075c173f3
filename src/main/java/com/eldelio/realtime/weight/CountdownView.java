/*
 * TextView that shows the time left until a target instant as hh:mm:ss, posting itself again as a
 * Runnable until the time runs out; detaching stops the ticks and reattaching restarts them.
 */
package com.eldelio.realtime.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * 倒计时：显示到目标时间还剩的 时:分:秒
 */
public class CountdownView extends TextView implements Runnable {

    private long targetMillis;

    public CountdownView(Context context) {
        super(context);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setlongtime(long targetMillis) {
        this.targetMillis = targetMillis;
        removeCallbacks(this);
        run();
    }

    @Override
    public void run() {
        long left = Math.max(0, targetMillis - System.currentTimeMillis());
        // Rounds up: with 1500 ms left it shows 00:00:02, and the next post after 500 ms lands
        // just as the display turns to 00:00:01.
        long seconds = (left + 999) / 1000;
        setText(String.format(Locale.CHINA, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
        if (left > 0) {
            postDelayed(this, left % 1000 == 0 ? 1000 : left % 1000);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Zero means no target was ever set.
        if (targetMillis > 0) {
            setlongtime(targetMillis);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(this);
    }
}
