/*
 * Catches uncaught exceptions for the whole process. It turns the throwable and its cause chain
 * into text, logs it, and writes it with a server-time stamp as a JSON report file when external
 * storage is mounted. It then passes the crash to whichever handler was installed before. register
 * must be called once so that earlier handler is captured; otherwise the crash is recorded but not
 * passed on. The report map is one shared instance, overwritten on each crash.
 */
package com.elsazo.luckycup;

import android.os.Environment;

import com.alibaba.fastjson.JSON;
import com.elsazo.luckycup.base.AppLogger;
import com.elsazo.luckycup.core.CopyUploader;
import com.elsazo.luckycup.core.ServerTime;
import com.elsazo.mxbase.utils.DateUtils;
import com.elsazo.mxbase.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static volatile CrashHandler instance;
    /**
     * Handler that was installed before register ran; if it was null, nothing handles the crash
     * after the report is saved.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;
    private final Map<String, Object> reportData = new HashMap<>();


    private CrashHandler() { }

    public static synchronized CrashHandler getInstance() {
        if (instance == null) {
            synchronized (CrashHandler.class) {
                if (instance == null) {
                    instance = new CrashHandler();
                }
            }
        }
        return instance;
    }

    public void register() {
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // The report is saved first because the previous handler may end the process once it gets
        // the throwable.
        saveCrashReport(e, false);

        // 调用默认的Handler处理
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(t, e);
        }
    }

    private void saveCrashReport(Throwable ex, boolean catched) {
        final StringWriter result = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(result);
        ex.printStackTrace(printWriter);

        Throwable cause = ex.getCause();
        // Walks the cause chain, printing each nested throwable's trace after the top one into the
        // same writer.
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();

        String errorText = result.toString();

        AppLogger.logError(errorText);

        reportData.put("cause", errorText);
        Date time = DateUtils.getDate(0);
        reportData.put("time", DateUtils.formatDateTime(time.getTime()));
        // The only caller passes false, so reports written from here always carry catched as
        // false.
        reportData.put("catched", catched);

        try {
            // Debuggable builds also send the raw text through CopyUploader before the file is
            // written.
            if (AppEnvironment.getInstance().isDebuggable()) {
                CopyUploader.postCopy(errorText);
            }

            String path;
            // The name uses the server time, so each crash gets its own file, such as crash-
            // followed by that time value and .txt.
            String filename = "crash-" + ServerTime.currentServerTime() + ".txt";
            // If storage is not mounted, no file is written; the text has still been logged and,
            // in debuggable builds, uploaded.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                path = FileUtils.getDirPath("crash");
                File dir = new File(path);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                FileOutputStream outputStream = new FileOutputStream(path + File.separator + filename);
                try {
                    outputStream.write(JSON.toJSONString(reportData).getBytes());
                } finally {
                    outputStream.close();
                }
            }

        } catch (Exception e) {
            // Failures in upload or file writing are printed and dropped, so uncaughtException
            // still delegates to the previous handler.
            e.printStackTrace();
        }
    }

}
