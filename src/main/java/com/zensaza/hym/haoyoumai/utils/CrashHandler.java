/*
 * Installs itself as the process-wide uncaught-exception handler. Each uncaught Throwable is
 * written with device details to a timestamped log file, then passed on to the handler that was in
 * place before init. init must run first, since saveCrashInfo reads the package name from the
 * context it stores.
 */
package com.zensaza.hym.haoyoumai.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 全局异常捕获：未捕获的异常写入 <外部存储>/com.hym 下的日志文件，
 * 下次启动时由 MainActivity.crash() 上传并删除
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final CrashHandler INSTANCE = new CrashHandler();
    /**
     * Stays null if no handler was set before init, in which case uncaughtException only writes
     * the file.
     */
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private Context mContext;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
        // 再次初始化时不把自己当作默认处理器（否则循环调用）
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        }
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // The file is written before delegating because the previous handler normally ends the
        // process.
        saveCrashInfo(ex);
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    /**
     * 保存错误信息到文件，返回文件
     */
    File saveCrashInfo(Throwable ex) {
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        printWriter.println("package=" + mContext.getPackageName());
        printWriter.println("model=" + Build.MODEL + ", sdk=" + Build.VERSION.SDK_INT);
        ex.printStackTrace(printWriter);
        printWriter.close();
        String time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
        File dir = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + "com.hym");
        // The millisecond remainder (0 to 999) is appended so that two crashes in the same second
        // usually get different names, as in crash-<14 digits>-437.log.
        File file = new File(dir, "crash-" + time + "-" + System.currentTimeMillis() % 1000 + ".log");
        try {
            // The result of mkdirs is ignored; if the directory is still missing, FileOutputStream
            // throws and null is returned.
            dir.mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            out.write(writer.toString().getBytes("UTF-8"));
            out.close();
        } catch (Exception e) {
            // Any failure, such as storage that cannot be written, returns null instead of
            // throwing from inside the crash handler.
            return null;
        }
        return file;
    }
}
