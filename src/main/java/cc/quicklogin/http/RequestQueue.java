/*
 * Runs queued HttpRequests in the background, moving those that need cellular data onto a mobile
 * network first. Each add puts a request into one of two static priority queues and submits one
 * task to the matching TaskExecutor. That task takes whichever request then has the highest
 * priority, not necessarily the one just added. It checks connectivity, calls onStart, gets a
 * cellular Network through NetworkSwitcher when needed, sends the request with HttpClient and
 * reports through onResponse or onError.
 */
package cc.quicklogin.http;

import android.content.Context;
import android.net.Network;

import cc.quicklogin.core.util.Logger;
import cc.quicklogin.core.util.MobileDataManager;
import cc.quicklogin.sdk.util.NetworkUtil;
import cc.quicklogin.sdk.core.ErrorFactory;
import cc.quicklogin.sdk.core.RequestException;
import cc.quicklogin.sdk.core.TaskExecutor;
import cc.quicklogin.sdk.core.UncaughtHandlers;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

public class RequestQueue {
    /**
     * Static and unbounded, since 16 is only the initial capacity; each queue releases its
     * highest-priority request first.
     */
    private final static PriorityBlockingQueue<HttpRequest> normalQueue = new PriorityBlockingQueue<HttpRequest>(16, new RequestComparator());
    private final static PriorityBlockingQueue<HttpRequest> urgentQueue = new PriorityBlockingQueue<HttpRequest>(16, new RequestComparator());
    private final static TaskExecutor normalExecutor = new TaskExecutor(1, UncaughtHandlers.getHandler());
    private final static TaskExecutor urgentExecutor = new TaskExecutor(2, UncaughtHandlers.getHandler());
    /**
     * Marks the request being run so hasRequestContaining can see it; if tasks overlap, it holds
     * only the latest one started.
     */
    private final AtomicReference<HttpRequest> currentRequest = new AtomicReference<HttpRequest>();
    private Context context;

    private static RequestQueue instance;

    private RequestQueue(Context context) {
        this.context = context;
    }

    /**
     * Synchronized lazy creation; the first caller's context is kept for network checks and for
     * HttpClient.
     */
    public synchronized static RequestQueue getInstance(Context context) {
        if(instance == null) {
            instance = new RequestQueue(context);
        }

        return instance;
    }

    /**
     * Aborted requests are dropped with a log entry and get neither onResponse nor onError.
     * Otherwise the request goes out on the given Network, or the default route when null.
     * Exceptions propagate to the task's catch block.
     */
    private void performRequest(Network network, final HttpRequest request) {
        if(request.isAborted())
            Logger.log("请求成功，requestUrl:" + request.getFullUrl() + ", 被主动中断了");
        else {
            HttpClientResponse httpClientResponse = HttpClient.getInstance(context).execute(network, request);
            Logger.log("请求成功，requestUrl:" + request.getFullUrl() + ", httpClientResponse:" + httpClientResponse.toString());
            request.onResponse(httpClientResponse);
        }
    }

    private void startExecutor(final boolean urgent) {
        (urgent ? urgentExecutor : normalExecutor).execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // take() blocks until a request is available; an interrupt here ends the task
                    // without running anything.
                    final HttpRequest request = urgent ? urgentQueue.take() : normalQueue.take();
                    currentRequest.set(request);
                    final long startTime = System.currentTimeMillis();
                    Logger.log("开始执行请求：" + request.getFullUrl());

                    try {
                        if(!NetworkUtil.isNetworkAvailable(context)) {
                            // This early return still runs the finally block, which clears
                            // currentRequest.
                            request.onError(ErrorFactory.NO_NETWORK);
                            return;
                        }

                        request.onStart();

                        // The cellular path runs only when the request asks for it and the device
                        // is not already on mobile data; otherwise the default network is used.
                        if(request.needsMobileNetwork() && !NetworkUtil.isMobileConnected(context)) {
                            final Network[] networks = new Network[1];
                            final CountDownLatch switched = new CountDownLatch(1);
                            Boolean isMobileDataOpened = MobileDataManager.getInstance(context).isMobileDataEnabled();

                            // Null means the mobile-data state is unknown and the switch is still
                            // tried; only an explicit false fails fast.
                            if(isMobileDataOpened != null && !isMobileDataOpened) {
                                request.onError(ErrorFactory.MOBILE_DATA_DISABLED);
                                return;
                            }

                            Logger.log("executor 当前线程：" + Thread.currentThread().getId());
                            NetworkSwitcher.getInstance(context).requestMobileNetwork(new MobileNetworkListener() {
                                @Override
                                public void onUnavailable() {
                                    switched.countDown();
                                }

                                @Override
                                public void onAvailable(Network network) {
                                    Logger.log("onAvailable 当前线程：" + Thread.currentThread().getId() + "\n 耗时：" + (System.currentTimeMillis() - startTime) + "毫秒");
                                    networks[0] = network;
                                    switched.countDown();
                                }
                            });
                            // If NetworkSwitcher reused its cached network, onAvailable already
                            // ran synchronously and nothing is awaited; otherwise the task waits
                            // at most 3000 ms, and a timeout or interrupt leads to the failure
                            // branch.
                            if(networks[0] == null) {
                                try {
                                    switched.await(3000, TimeUnit.MILLISECONDS);
                                } catch (InterruptedException e) {
                                }
                            }

                            if(networks[0] != null)
                                performRequest(networks[0], request);
                            else
                                request.onError(ErrorFactory.NETWORK_ERROR.create("蜂窝网络切换失败"));
                        }
                        else
                            performRequest(null, request);
                    } catch( Throwable e ) {
                        RequestException requestException = null;
                        // Anything that is not already a RequestException is wrapped with code 1
                        // and its own message before onError.
                        if(e instanceof RequestException)
                            requestException = ((RequestException) e);
                        else
                            requestException = new RequestException(1, e.getMessage());

                        Logger.log("请求失败：requestUrl:" + request.getFullUrl() + ", response:" + requestException.getErrorMessage());
                        request.onError(requestException);
                    } finally {
                        // Clears the marker only while it still points to this request, so a
                        // request set by another task is not wiped.
                        currentRequest.compareAndSet(request, null);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same as addWithPriority(request, false); a null request is ignored.
     */
    public void add(HttpRequest request) {
        if(request != null) {
            Logger.log("添加的请求为：" + request.getUrl());
            normalQueue.put(request);
            startExecutor(false);
        }
    }

    public void addWithPriority(HttpRequest request, boolean urgent) {
        if(request != null) {
            Logger.log("添加的请求为：" + request.getUrl());
            (urgent ? urgentQueue : normalQueue).put(request);
            startExecutor(urgent);
        }
    }

    /**
     * Plain substring test on each full URL, covering the running request and both queues, so a
     * short fragment can match anywhere in a URL; iteration over the queues is weakly consistent
     * and may miss concurrent changes.
     */
    public boolean hasRequestContaining(String host) {
        HttpRequest current = currentRequest.get();
        if(current != null && current.getFullUrl().contains(host))
            return true;

        for(HttpRequest r: normalQueue) {
            if(r.getFullUrl().contains(host))
                return true;
        }

        for(HttpRequest r: urgentQueue) {
            if(r.getFullUrl().contains(host))
                return true;
        }

        return false;
    }
}
