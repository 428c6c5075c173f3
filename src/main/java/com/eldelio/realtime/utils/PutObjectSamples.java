/*
 * Uploads one local file to an OSS bucket and reports the object's public URL, or a failure, to a
 * Putimage listener. The constructor fixes the endpoint, the client and the object key, so each
 * instance describes exactly one upload. asyncPutObjectFromLocalFile starts the upload, and both
 * SDK callbacks are re-posted through a main-looper Handler before they reach the listener.
 */
package com.eldelio.realtime.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCustomSignerCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.File;

/**
 * 把本地图片上传到阿里云 OSS，回调图片的公网地址（回调在主线程）。
 * 系统属性 realtime.oss 可把地址指向别的服务（此时用 path-style：bucket 在路径里）。
 */
public class PutObjectSamples {

    private static final String ENDPOINT = "https://oss-cn-beijing.aliyuncs.com";

    public interface Putimage {
        void onSuccess(String url);

        void onFailure();
    }

    private final OSSClient oss;
    private final String bucket;
    private final String key;
    private final String localPath;
    private final Putimage putimage;
    /**
     * Bound to the main looper, so the listener runs on the main thread whatever thread the SDK
     * calls back on.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public PutObjectSamples(Context context, String bucket, String keyPrefix, String localPath, Putimage putimage) {
        String endpoint = System.getProperty("realtime.oss");
        ClientConfiguration conf = new ClientConfiguration();
        // Path-style addressing is used only when the system property overrides the endpoint; the
        // default endpoint keeps the bucket in the host name.
        conf.setPathStyleAccessEnable(endpoint != null);
        // 上传不签名（公共写的 bucket），应用里不存放密钥
        oss = new OSSClient(context.getApplicationContext(), endpoint != null ? endpoint : ENDPOINT,
                new OSSCustomSignerCredentialProvider() {
                    @Override
                    public String signContent(String content) {
                        return null;
                    }
                }, conf);
        this.bucket = bucket;
        // The key is the prefix, the current millis, an underscore and the file name: prefix
        // "head/", path "/x/a.jpg" and time 123 give "head/123_a.jpg". String.valueOf turns a null
        // path into "null" instead of throwing.
        this.key = keyPrefix + System.currentTimeMillis() + "_" + new File(String.valueOf(localPath)).getName();
        this.localPath = localPath;
        this.putimage = putimage;
    }

    public void asyncPutObjectFromLocalFile() {
        PutObjectRequest put = new PutObjectRequest(bucket, key, localPath);
        // Matches the unsigning credential provider, so no authorization is computed for the
        // request.
        put.setIsAuthorizationRequired(false);
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // The URL is formed from the same bucket and key fixed in the constructor.
                final String url = oss.presignPublicObjectURL(bucket, key);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        putimage.onSuccess(url);
                    }
                });
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        putimage.onFailure();
                    }
                });
            }
        });
    }
}
