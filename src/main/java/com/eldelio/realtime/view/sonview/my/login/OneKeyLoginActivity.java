package com.eldelio.realtime.view.sonview.my.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.eldelio.realtime.R;
import com.eldelio.realtime.view.main.activity.BaseActivity;

/**
 * 一键登录
 */
public class OneKeyLoginActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onekeylogin);
        ((TextView) findViewById(R.id.title)).setText("登录");
        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.codelogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(OneKeyLoginActivity.this, LoginActivity.class));
                finish();
            }
        });
    }
}
