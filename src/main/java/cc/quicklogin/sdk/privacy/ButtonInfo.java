/*
 * Pairs a View with its click listener and exposes both through read-only getters.
 */
package cc.quicklogin.sdk.privacy;

import android.view.View;

/**
 * 按钮信息封装类
 *
 */
public class ButtonInfo {
    private View view;
    private View.OnClickListener clickListener;

    public View getView() {
        return view;
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }
}
