/*
 * Installs itself as the process-wide default uncaught exception handler. On a crash it writes a
 * UTF-8 text report to a file under external storage, then hands the exception to the handler that
 * was installed before it. The report holds the time, package, app version, device model, SDK
 * level, thread name and stack trace. Crashes are only caught after init has run, and the context
 * it stores is used only for the package name in the report.
 */
package com.velbefen.product.newk.base;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.velbefen.product.newk.base.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 未捕获异常处理：把崩溃信息写到外存的崩溃日志目录（BaseConstant.CRASH_LOG_PATH），
 * 下次启动时由 UploadCrashLogUtil 上传；之后交给系统默认的处理器。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = CrashHandler.class.getName();
    private static final CrashHandler INSTANCE = new CrashHandler();

    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        mContext = context;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Guards against repeated init calls. Without this check the handler would record itself
        // as the previous handler and call itself in a loop.
        if (current != this) {
            mDefaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // A failure while writing the log is only logged, so the previous handler below still gets
        // the exception.
        try {
            saveCrashLog(thread, ex);
        } catch (Exception e) {
            LogUtil.e(TAG, "saveCrashLog: ", e);
        }
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    private void saveCrashLog(Thread thread, Throwable ex) throws Exception {
        // No report is written when external storage is not mounted or the crash directory cannot
        // be created.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return;
        }
        File dir = new File(Environment.getExternalStorageDirectory().getPath() + BaseConstant.CRASH_LOG_PATH);
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        // The timestamp goes down to milliseconds and also names the file, so two crashes within
        // the same second get separate files.
        String time = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS", Locale.CHINA).format(new Date());
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        pw.println("time=" + time);
        pw.println("package=" + (mContext != null ? mContext.getPackageName() : ""));
        pw.println("appVersion=" + BaseConstant.VERSION + "(" + BaseConstant.APP_VERSION_CODE + ")");
        pw.println("model=" + Build.MODEL);
        pw.println("osVersion=" + Build.VERSION.SDK_INT);
        pw.println("thread=" + thread.getName());
        // Writes the full stack trace, including causes, after the header lines.
        ex.printStackTrace(pw);
        pw.close();
        FileOutputStream out = new FileOutputStream(new File(dir, "crash-" + time + ".log"));
        // The stream is closed in finally even if the write fails. The exception then reaches the
        // catch in uncaughtException.
        try {
            out.write(sw.toString().getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }
}
