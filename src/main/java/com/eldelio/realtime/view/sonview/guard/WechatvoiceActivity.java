/*
 * Opens WeChat so the user can start a voice call with a friend. The action button asks the
 * package manager for the launch intent of the WeChat package and starts it, or toasts that WeChat
 * is not installed.
 */
package com.eldelio.realtime.view.sonview.guard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.eldelio.realtime.R;
import com.eldelio.realtime.view.main.activity.BaseActivity;

/**
 * 微信语音：打开微信与好友语音通话
 */
public class WechatvoiceActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guard);
        ((TextView) findViewById(R.id.title)).setText("微信语音");
        ((TextView) findViewById(R.id.content)).setText("打开微信，与好友语音通话");
        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView action = findViewById(R.id.action);
        action.setText("打开微信");
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getLaunchIntentForPackage returns null when the package is not installed or has
                // no launcher entry, and the null check below handles that case.
                Intent intent = getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
                if (intent == null) {
                    Toast.makeText(WechatvoiceActivity.this, "您还没有安装微信", Toast.LENGTH_SHORT).show();
                } else {
                    startActivity(intent);
                }
            }
        });
    }
}
