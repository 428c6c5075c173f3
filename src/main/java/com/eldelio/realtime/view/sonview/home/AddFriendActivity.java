/*
 * A full-screen form for adding a friend by phone number. The add button passes the typed number
 * to DialogAddFriendsActivity.requestFriend, which validates it and sends the request; when the
 * server replies with code 1, the callback passed here finishes this activity.
 */
package com.eldelio.realtime.view.sonview.home;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.eldelio.realtime.R;
import com.eldelio.realtime.view.main.activity.BaseActivity;

/**
 * 添加好友
 */
public class AddFriendActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_friend);
        ((TextView) findViewById(R.id.title)).setText("添加好友");
        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The listener captures this view and reads its text when the button is tapped, not when
        // the listener is set up.
        EditText phone = findViewById(R.id.phone);
        findViewById(R.id.addfriend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation and all toasts happen inside requestFriend; this screen closes only
                // when the success callback runs.
                DialogAddFriendsActivity.requestFriend(AddFriendActivity.this, phone.getText().toString(), new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
            }
        });
    }
}
