/*
 * A launch screen that opens MainActivity and finishes at once, so pressing back from MainActivity
 * does not return here. It also holds a static package-info helper that both login screens call.
 */
package com.eldelio.realtime.view.main.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 启动页
 */
public class WelcomeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /**
     * Looks up this app's own PackageInfo. If the lookup fails, an empty PackageInfo is returned
     * instead of throwing, so callers that read versionName get null.
     */
    public static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return new PackageInfo();
        }
    }
}
