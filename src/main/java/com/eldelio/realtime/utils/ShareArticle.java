/*
 * Shows a bottom dialog with two share targets and, on a choice, sends a plain-text invitation
 * through the WeChat Open SDK. The dialog reuses the generic choice layout by relabelling its
 * title and two choices. One listener serves both choices and cancel: it dismisses the dialog
 * first, then picks the scene from the clicked view id. share creates and registers an API
 * instance per call, stops with a toast if WeChat is missing, and otherwise sends the request.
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
import android.widget.Toast;

import com.eldelio.realtime.R;
import com.eldelio.realtime.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 分享给微信好友或朋友圈
 */
public class ShareArticle {

    public void showDialog(final Activity activity) {
        final Dialog dialog = new Dialog(activity, R.style.BottomDialog);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_choice, null);
        ((TextView) view.findViewById(R.id.title)).setText("分享到");
        ((TextView) view.findViewById(R.id.choice1)).setText("微信好友");
        ((TextView) view.findViewById(R.id.choice2)).setText("朋友圈");
        // Cancel shares this listener but matches neither id, so it only dismisses.
        View.OnClickListener onClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (v.getId() == R.id.choice1) {
                    share(activity, SendMessageToWX.Req.WXSceneSession);
                } else if (v.getId() == R.id.choice2) {
                    share(activity, SendMessageToWX.Req.WXSceneTimeline);
                }
            }
        };
        view.findViewById(R.id.choice1).setOnClickListener(onClick);
        view.findViewById(R.id.choice2).setOnClickListener(onClick);
        view.findViewById(R.id.cancel).setOnClickListener(onClick);
        dialog.setContentView(view);
        // Window settings are applied after setContentView and before show, so the dialog opens
        // docked at the bottom, full width, with the style's animation.
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.BottomDialog_Animation);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    private void share(Activity activity, int scene) {
        // A fresh IWXAPI is created and registered with the app id on every share, before
        // isWXAppInstalled and sendReq use it.
        IWXAPI api = WXAPIFactory.createWXAPI(activity, WXEntryActivity.WX_APP_ID, true);
        api.registerApp(WXEntryActivity.WX_APP_ID);
        if (!api.isWXAppInstalled()) {
            Toast.makeText(activity, "用户未安装微信", Toast.LENGTH_SHORT).show();
            return;
        }
        // The app name is read from resources, and the same sentence is used as both the text body
        // and the description.
        String text = "我正在用「" + activity.getString(R.string.app_name) + "」和好友互相查看实时位置，快来一起用吧";
        WXTextObject textObject = new WXTextObject();
        textObject.text = text;
        WXMediaMessage msg = new WXMediaMessage(textObject);
        msg.description = text;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current millis give each request a distinct transaction string.
        req.transaction = "share" + System.currentTimeMillis();
        req.message = msg;
        // WXSceneSession sends to a friend chat, WXSceneTimeline posts to Moments.
        req.scene = scene;
        api.sendReq(req);
    }
}
