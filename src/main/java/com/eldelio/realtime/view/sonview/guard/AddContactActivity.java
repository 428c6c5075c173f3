/*
 * Tells the user that emergency contacts are simply their friends, using the activity_guard layout
 * shared by the guard screens (title, content text, action button). The action button opens
 * AddFriendActivity so a friend can be added.
 */
package com.eldelio.realtime.view.sonview.guard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.eldelio.realtime.R;
import com.eldelio.realtime.view.main.activity.BaseActivity;
import com.eldelio.realtime.view.sonview.home.AddFriendActivity;

/**
 * 紧急联系人：好友即紧急联系人，求救信息发送给所有好友
 */
public class AddContactActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // activity_guard is shared with the other guard screens, and each screen fills in the
        // title, content and action views itself.
        setContentView(R.layout.activity_guard);
        ((TextView) findViewById(R.id.title)).setText("紧急联系人");
        ((TextView) findViewById(R.id.content)).setText("您的好友就是您的紧急联系人，一键报警时求救信息会发送给所有好友");
        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView action = findViewById(R.id.action);
        action.setText("添加紧急联系人");
        // This activity is not finished on the tap, so it stays on the back stack and returning
        // from AddFriendActivity lands back here.
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AddContactActivity.this, AddFriendActivity.class));
            }
        });
    }
}
