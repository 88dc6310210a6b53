package com.calvoza.otatool.Utils;

import com.orhanobut.logger.Logger;

/**
 * Logs an uncaught exception, then hands it on to the handler that was the default when this one
 * was built (Bugly's, once it is initialised), so that handler still sees every crash.
 */
public class CrashHandlers implements Thread.UncaughtExceptionHandler {

    private final Thread.UncaughtExceptionHandler defaultHandler;

    public CrashHandlers() {
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Logger.e(throwable, "crash in thread " + thread.getName());
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, throwable);
        } else {
            // Nobody else handles it, so the process ends as it would without this handler.
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }
}
