/*
 * Shows a modal loading spinner in a title-less, transparent dialog and hides it later. Each
 * instance keeps the last dialog it showed, so closedialog must be called on the same object that
 * showed it. Showing must happen on the main thread; closing may come from any thread.
 */
package com.eldelio.realtime.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * 加载中弹框
 */
public class Showbuffer {

    /**
     * Only the latest dialog is kept; showing twice without closing replaces the reference, and
     * the earlier dialog can no longer be closed through this object.
     */
    private Dialog dialog;

    public Showbuffer showdialog(Context context) {
        // 0 means keep the default spinner tint, because show only tints for non-zero colors.
        return show(context, 0);
    }

    //金色的加载框（会员页）
    public Showbuffer showdialoggolden(Context context) {
        return show(context, Color.parseColor("#E5B86B"));
    }

    private Showbuffer show(Context context, int color) {
        ProgressBar progressBar = new ProgressBar(context);
        if (color != 0) {
            progressBar.setIndeterminateTintList(ColorStateList.valueOf(color));
        }
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(progressBar);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Outside touches are ignored, but back still cancels, since setCancelable is left at its
        // default.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return this;
    }

    //可在任意线程调用
    public void closedialog() {
        Runnable close = new Runnable() {
            @Override
            public void run() {
                // The isShowing check makes repeated calls, or a call before any show, do nothing.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        };
        // On the main thread the dismissal happens at once; from other threads it is posted and
        // happens later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            close.run();
        } else {
            new Handler(Looper.getMainLooper()).post(close);
        }
    }
}
