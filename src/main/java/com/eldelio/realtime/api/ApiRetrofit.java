/*
 * Builds one shared Retrofit ApiService on top of an OkHttp client and hands it out through a
 * lazily created singleton. Each call passes through the cache-header interceptor, then the debug
 * logging interceptor, then the cache interceptor again at network level before it reaches the
 * server. Responses for String results are decoded as plain text, and all other result types are
 * parsed from JSON by Gson. The field initializers depend on each other in textual order:
 * interceptors first, then the client, then Retrofit, then the service proxy.
 */
package com.eldelio.realtime.api;

import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.eldelio.realtime.AppContext;
import com.eldelio.realtime.utils.NetWorkUtils;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class ApiRetrofit {

    private String TAG = "ApiRetrofit"; //Log接口输出标记
    /**
     * Holds the single shared instance. Because it is volatile, a thread that reads it outside the
     * lock sees a fully constructed object.
     */
    private static volatile ApiRetrofit mApiRetrofit;


    /**
     * Rewrites caching headers based on connectivity. Offline requests may accept a stale cached
     * response, and responses are stamped either as immediately stale when online or as cache-only
     * with a four-week staleness window when offline.
     */
    private Interceptor mCacheInterceptor = chain -> {
        // 有网络时 缓存立即过期
        int maxAge = 0 * 60 * 60;
        // 无网络时，设置超时为4周
        int maxStale = 60 * 60 * 24 * 28;
        // The request-side policy uses its own literals rather than maxAge and maxStale: max-age 0
        // and max-stale 365 days, so an offline request accepts a cached entry up to a year old.
        CacheControl.Builder builder = new CacheControl.Builder();
        builder.maxAge(0, TimeUnit.SECONDS);
        builder.maxStale(365, TimeUnit.DAYS);
        CacheControl cacheControl = builder.build();

        Request request = chain.request();
        // Only offline requests get the forced policy; online requests keep whatever Cache-Control
        // the caller set.
        if (!NetWorkUtils.isNetworkAvailable(AppContext.getContext())) {
            request = request.newBuilder()
                    .cacheControl(cacheControl)
                    .build();
        }
        // Connectivity is checked again after the response arrives, so the header chosen below
        // reflects the state at return time, which may differ from the earlier check.
        Response originalResponse = chain.proceed(request);
        if (NetWorkUtils.isNetworkAvailable(AppContext.getContext())) {
            return originalResponse.newBuilder()
                    .removeHeader("Pragma")
                    .header("Cache-Control", "public ," + "max-age=" + maxAge)
                    .build();
        } else {
            // maxStale is 60*60*24*28 = 2,419,200 seconds, so the header reads "public,
            // only-if-cached, max-stale=2419200".
            return originalResponse.newBuilder()
                    .removeHeader("Pragma")
                    .header("Cache-Control", "public, only-if-cached, max-stale=" + maxStale)
                    .build();
        }
    };


    /**
     * Logs the URL, headers, bodies and round-trip time, but only when the app's ApplicationInfo
     * carries FLAG_DEBUGGABLE; otherwise the request passes straight through untouched.
     */
    private Interceptor mLogInterceptor = chain -> {
        Request request = chain.request();
        if ((AppContext.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0) {
            return chain.proceed(request); // 仅调试版输出请求日志
        }
        HttpUrl url = request.url();
        Log.d(TAG, "| url:" + url.toString());

        // Holds wall-clock milliseconds despite its name; tookMs is the time elapsed around
        // proceed.
        long startNs = System.currentTimeMillis();
        Response response = chain.proceed(chain.request());
        long tookMs = System.currentTimeMillis() - startNs;

        MediaType contentType = response.body().contentType();
        // Reading the body consumes its stream, so the whole text is held in memory here and a
        // fresh body is rebuilt from it below.
        String content = response.body().string();
        Log.d(TAG, "----------Request Start----------------" + url.toString());
        Log.d(TAG, "| 请求头:" + request.headers().toString());
        // Only POST request bodies are printed, through bodyToString.
        if ("POST".equals(request.method())) {
            Log.d(TAG, "| 请求体:" + bodyToString(request));
        }
        Log.d(TAG, "| 响应头:" + response.headers().toString());

        Log.d(TAG, "| 响应体:" + content);
        Log.d(TAG, "----------Request End:" + tookMs + "毫秒----------" + url.toString());

        // Rebuilding the response with the same content type and text lets later readers consume
        // the body again. Returning the original response would hand them a stream that has
        // already been read.
        return response.newBuilder()
                .body(ResponseBody.create(contentType, content))
                .build();
    };

    /**
     * Serializes the request body into an okio Buffer and decodes it as UTF-8. If writing throws
     * an IOException, the method returns the literal "error" instead of propagating the exception.
     */
    private static String bodyToString(final Request request) {
        try {
            final Request copy = request.newBuilder().build();
            final Buffer buffer = new Buffer();
            copy.body().writeTo(buffer);
            return buffer.readUtf8();
        } catch (final IOException e) {
            return "error";
        }
    }


    //client
    private OkHttpClient mClient = new OkHttpClient.Builder()
            .addInterceptor(mCacheInterceptor)
            .addNetworkInterceptor(mCacheInterceptor)
            .addInterceptor(mLogInterceptor)
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    // Retrofit
    private final Retrofit mRetrofit = new Retrofit.Builder()
            .baseUrl(ApiConstant.BASE_SERVER_URL)          //baseUrl
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create(new GsonBuilder()
                    .create()))                                 //Gson转换器
            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())//RxJava转换器
            .client(mClient)
            .build();

    /**
     * Must be initialized after mRetrofit. Retrofit generates a proxy that implements every
     * ApiService method.
     */
    private ApiService mApiService = mRetrofit.create(ApiService.class);

    /**
     * 获取ApiRetrofit对象(单例模式)
     *
     * @return ApiRetrofit对象
     */
    public static ApiRetrofit getInstance() {
        // Uses double-checked locking. The outer check skips the lock once the instance exists,
        // and the inner check stops a second thread that also saw null from building another
        // instance.
        if (mApiRetrofit == null) {
            // The lock is the global Object.class monitor, so it is shared with any other code
            // that synchronizes on that class.
            synchronized (Object.class) {
                if (mApiRetrofit == null) {
                    mApiRetrofit = new ApiRetrofit();
                }
            }
        }
        return mApiRetrofit;
    }

    /**
     * 获取ApiService对象 封装通用的HTTP请求方法
     *
     * @return ApiService对象
     */
    public ApiService getApiService() {
        // Returns the same proxy on every call. Each of its methods yields a cold Observable whose
        // HTTP request runs only when it is subscribed.
        return mApiService;
    }
}
