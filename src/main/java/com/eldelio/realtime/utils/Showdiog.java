/*
 * A set of named prompts that all feed one private show method. show inflates a shared layout,
 * fills in the title, message, optional image and button labels, and wires both buttons to an
 * OnClickListeners. Some prompts pass the caller's listener, single-button notices pass null, and
 * a few use open to start a fixed activity on confirm. Every dialog is non-cancelable, so it
 * closes only through one of its buttons.
 */
package com.eldelio.realtime.utils;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.eldelio.realtime.R;
import com.eldelio.realtime.view.sonview.home.MessageActivity;
import com.eldelio.realtime.view.sonview.my.MembersActivity;

/**
 * 各种提示弹框
 */
public class Showdiog {

    /**
     * determine fires on the confirm button and onCancel on the other button, in each case after
     * the dialog is dismissed.
     */
    public interface OnClickListeners {
        void determine();

        void onCancel();
    }

    //赠送会员
    public void showongive(Context context, OnClickListeners listeners) {
        show(context, "赠送会员", "该好友还不是会员，是否为TA开通会员？", null, "去赠送", "取消", listeners);
    }

    //非会员不能使用
    public void shownotvip(Context context, OnClickListeners listeners) {
        show(context, "开通会员", "该功能为会员专属，开通会员后即可使用", null, "立即开通", "取消", listeners);
    }

    //开通会员后查看好友位置
    public void showopenvip(Context context) {
        // Confirm opens MembersActivity; cancel does nothing.
        show(context, "开通会员", "开通会员后即可查看好友的位置和轨迹", null, "立即开通", "取消", open(context, MembersActivity.class));
    }

    //好友申请
    public void showagreeApplyDialog(Context context) {
        show(context, "好友申请", "同意好友申请后，可以在地图上互相查看位置", null, "查看消息", "取消", open(context, MessageActivity.class));
    }

    //解锁图标需要的好友数
    public void showsetlogo(Context context, int friendCount, String need) {
        // need is shown as given, while friendCount is appended as a number; there is no confirm
        // button and no callback.
        show(context, "解锁图标", "邀请" + need + "位好友即可解锁该图标，您当前有" + friendCount + "位好友", null, null, "知道了", null);
    }

    public void showsetlogosuccess(Context context) {
        // No confirm label and no listener, so only the acknowledgement button shows and it just
        // closes.
        show(context, "更换成功", "桌面图标将在几秒后更新", null, null, "知道了", null);
    }

    //查看哪一天的轨迹：onCancel 查看searchtime当天，determine 查看今天
    public void showlookDialog(Context context, String searchtime, OnClickListeners listeners) {
        // Keeps the text before the first space: "day time" gives "day". Without a space, the
        // whole string is used; a null searchtime throws.
        String day = searchtime.split(" ")[0];
        show(context, "查看轨迹", "TA最后一次定位在" + searchtime + "，要查看哪一天的轨迹？", null, "查看今天", "查看" + day, listeners);
    }

    public void showfeedback(Context context, String message, OnClickListeners listeners) {
        // Single button, so only listeners.onCancel can fire here; determine never does.
        show(context, "提示", message, null, null, "知道了", listeners);
    }

    public void showsethead(Context context, String imgUrl, OnClickListeners listeners) {
        show(context, "设置头像", "确定使用该头像吗？", imgUrl, "确定", "取消", listeners);
    }

    public void showsetheadvip(Context context, String imgUrl, OnClickListeners listeners) {
        show(context, "会员专属头像", "开通会员即可使用该头像", imgUrl, "立即开通", "取消", listeners);
    }

    /**
     * Returns a listener whose confirm starts the given activity from the given context and whose
     * cancel is empty.
     */
    private OnClickListeners open(final Context context, final Class<?> activity) {
        return new OnClickListeners() {
            @Override
            public void determine() {
                context.startActivity(new Intent(context, activity));
            }

            @Override
            public void onCancel() {
            }
        };
    }

    private void show(Context context, String title, String content, String imgUrl, String yes, String no,
                      final OnClickListeners listeners) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_showdiog, null);
        ((TextView) view.findViewById(R.id.title)).setText(title);
        ((TextView) view.findViewById(R.id.content)).setText(content);
        // With a null imgUrl, the image view is left as the layout defines it and Glide is not
        // called.
        if (imgUrl != null) {
            ImageView image = view.findViewById(R.id.image);
            image.setVisibility(View.VISIBLE);
            Glide.with(context).load(imgUrl).into(image);
        }
        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.TransparentDialog).setView(view).create();
        // Back and outside touches cannot close it, so each close goes through a button handler.
        dialog.setCancelable(false);
        TextView cancel = view.findViewById(R.id.cancel);
        cancel.setText(no);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Null-checked because the single-button notices pass null.
                if (listeners != null) {
                    listeners.onCancel();
                }
            }
        });
        TextView determine = view.findViewById(R.id.yes);
        if (yes == null) {
            determine.setVisibility(View.GONE);
        } else {
            determine.setText(yes);
            determine.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Not null-checked: every prompt with a confirm label uses open or the
                    // caller's listener, which must then be non-null.
                    listeners.determine();
                }
            });
        }
        dialog.show();
    }
}
