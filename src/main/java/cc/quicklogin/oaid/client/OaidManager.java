/*
 * Singleton entry point: each getOaid call starts a new thread that builds an OaidFetcher on the
 * application context and runs requestOaid, so the callback runs off the caller's thread.
 */
package cc.quicklogin.oaid.client;

import android.app.Application;
import android.content.Context;

public class OaidManager {

    private static volatile OaidManager instance;


    private OaidManager() {
    }

    public static OaidManager getInstance() {
        if (instance == null) {
            instance = new OaidManager();
        }
        return instance;
    }

    private void fetchOaidAsync(Context context, OaidCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                new OaidFetcher(context).requestOaid(callback);
            }
        }).start();
    }

    public void getOaid(Context context, OaidCallback callBack) {
        // A null context returns silently and the callback is never invoked.
        if (context == null) return;
        if (!(context instanceof Application)) context = context.getApplicationContext();
        this.fetchOaidAsync(context, callBack);
    }

}
