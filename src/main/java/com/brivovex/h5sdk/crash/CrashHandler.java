/*
 * Installs one process-wide uncaught-exception handler that logs the crashing thread's name and
 * the app's versionName with the stack trace, then passes the same thread and throwable on to
 * whichever default handler existed before init. init must run first, because it stores the
 * Context that uncaughtException reads and captures the previous handler.
 */
package com.brivovex.h5sdk.crash;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

/**
 * 全局未捕获异常处理：记录崩溃日志后交回系统原来的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashHandler";
    /**
     * Created eagerly when the class loads, so instance() never returns null.
     */
    private static CrashHandler instance = new CrashHandler();
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private Context mContext;

    private CrashHandler() {
    }

    public static CrashHandler instance() {
        return instance;
    }

    public void init(Context context) {
        mContext = context;
        // 已经装过时不再替换，否则原处理器会变成自己
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            // Saved before replacing so the crash can be chained to it later; it stays null when
            // no default handler existed, and then crashes are only logged.
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        String version = "";
        try {
            // Reads mContext, so init must have run; if the package entry is not found, version
            // stays an empty string.
            PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Log.e(TAG, "crash in thread " + thread.getName() + ", version " + version, ex);
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
