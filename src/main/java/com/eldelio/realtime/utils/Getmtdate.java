/*
 * Wraps one Retrofit call in RxJava: the request is subscribed on the io scheduler, observed on
 * the Android main thread, and each Subscriber event is forwarded one-to-one to an OndateListener.
 */
package com.eldelio.realtime.utils;

import com.eldelio.realtime.api.ApiRetrofit;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 把 JSON 参数 (表单字段 parm) 发到 path, 结果在主线程回调
 */
public class Getmtdate {

    public interface OndateListener {
        void onCompleted();

        void onError(Throwable e);

        void onNext(String s);
    }

    /**
     * The listener must be non-null, because every callback calls it without a check; the middle
     * argument of getparm is always sent as null.
     */
    public static void getmktdate(String path, String json, final OndateListener listener) {
        ApiRetrofit.getInstance().getApiService().getparm(path, null, json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                        listener.onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onError(e);
                    }

                    @Override
                    public void onNext(String s) {
                        listener.onNext(s);
                    }
                });
    }
}
