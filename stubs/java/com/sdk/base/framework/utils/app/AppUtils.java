// Stands in for the carrier login SDK's com.sdk.base.framework.utils.app.AppUtils (not served here).
package com.sdk.base.framework.utils.app;

import android.app.ActivityThread;

public class AppUtils {
    // The running app's package name, found without a Context.
    public static String getPackageName() {
        return ActivityThread.currentApplication().getPackageName();
    }
}
