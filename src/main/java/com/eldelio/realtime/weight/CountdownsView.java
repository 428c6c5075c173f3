/*
 * Subclass of CountdownView that adds no behaviour; it only passes its constructor arguments to
 * the parent.
 */
package com.eldelio.realtime.weight;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 会员页的倒计时，和 CountdownView 一样
 */
public class CountdownsView extends CountdownView {

    public CountdownsView(Context context) {
        super(context);
    }

    public CountdownsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
