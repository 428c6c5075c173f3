/*
 * Provides one shared handler that logs an uncaught exception at error level with its stack trace.
 */
package cc.quicklogin.sdk.core;

import cc.quicklogin.core.util.Logger;

/**
 * SDK 线程的未捕获异常只记日志，不让宿主应用崩溃
 *
 */
public class UncaughtHandlers {
    /**
     * Takes effect only on threads it is installed on, such as those a TaskExecutor creates; the
     * default handler is then not called for them.
     */
    private static final Thread.UncaughtExceptionHandler handler = new Thread.UncaughtExceptionHandler() {
        @Override
        public void uncaughtException(Thread thread, Throwable throwable) {
            Logger.error(throwable);
        }
    };

    public static Thread.UncaughtExceptionHandler getHandler() {
        return handler;
    }
}
