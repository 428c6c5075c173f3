/*
 * Bottom payment chooser built on the shared choice layout. The title names the plan, and each
 * payment row shows its own price and can be hidden by the wx or zfb flag. One click handler
 * dismisses the dialog and then calls exactly one listener method for the row pressed.
 */
package com.eldelio.realtime.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.eldelio.realtime.R;
import com.eldelio.realtime.entity.MemberPricesBean;

/**
 * 选择支付方式（微信 / 支付宝）
 */
public class Sharepayment {

    public interface OnClicklistener {
        void onClickwx();

        void onClickzfb();

        void onCancel();
    }

    /**
     * bean and listener must be non-null: bean is read for the title and prices, and listener is
     * called on every click.
     */
    public void showDialog(Activity activity, MemberPricesBean.PersonalvipBean bean, boolean wx, boolean zfb,
                           final OnClicklistener listener) {
        final Dialog dialog = new Dialog(activity, R.style.BottomDialog);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_choice, null);
        ((TextView) view.findViewById(R.id.title)).setText("开通" + bean.getDaytitle());
        TextView wxpay = view.findViewById(R.id.choice1);
        // WeChat shows getWxprice while Alipay shows getPrice, so the two rows can display
        // different amounts for the same plan.
        wxpay.setText("微信支付 ¥" + bean.getWxprice());
        // GONE removes the row from the layout; with both flags false, only the cancel view
        // remains.
        wxpay.setVisibility(wx ? View.VISIBLE : View.GONE);
        TextView zfbpay = view.findViewById(R.id.choice2);
        zfbpay.setText("支付宝支付 ¥" + bean.getPrice());
        zfbpay.setVisibility(zfb ? View.VISIBLE : View.GONE);
        View.OnClickListener onClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (v.getId() == R.id.choice1) {
                    listener.onClickwx();
                } else if (v.getId() == R.id.choice2) {
                    listener.onClickzfb();
                } else {
                    listener.onCancel();
                }
            }
        };
        wxpay.setOnClickListener(onClick);
        zfbpay.setOnClickListener(onClick);
        view.findViewById(R.id.cancel).setOnClickListener(onClick);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.BottomDialog_Animation);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }
}
