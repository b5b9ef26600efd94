/*
 * Installs itself as the process-wide default uncaught-exception handler, keeping the previous
 * one. On a crash it writes the exception and its cause chain to a string, hands that to
 * ErrorReporter, clears four cached module entries, then waits and kills the process. init must
 * run once, before any crash, because it sets the context and reporter used on the crash path.
 */
package com.calvatra.bhl.util;

import android.content.Context;
import android.os.SystemClock;

import com.calvatra.bhl.api.ErrorReporter;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 定制一个UncaughtExceptionHandler来收集异常信息
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Created eagerly, so getInstance always returns the same object without synchronization.
     */
    private static CrashHandler instance = new CrashHandler();
    // 系统默认的UncaughtException处理类
    private Thread.UncaughtExceptionHandler defaultHandler;
    ErrorReporter errorReporter;

    private Context appContext;

    // 防止实例化
    private CrashHandler() {
    }

    /**
     * 获取CrashHandler实例
     */
    public static CrashHandler getInstance() {
        return instance;
    }

    /**
     * 用于初始化, 在Application中
     *
     * @param ctx 上下文
     */
    public void init(Context ctx) {
        appContext = ctx;
        // The previous handler is read before being replaced, so it can still be called when
        // handleCrash declines.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        errorReporter = new ErrorReporter(ctx);
    }

    /**
     * 当UncaughtException发生时会转入该重写的方法来处理
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // 使用默认处理, 执行默认异常处理
        if (!handleCrash(ex) && defaultHandler != null) {
            // handleCrash returns false only for a null Throwable, so every real crash takes the
            // else branch.
            defaultHandler.uncaughtException(thread, ex);
        } else {
            // Sleep一会后结束程序
            SystemClock.sleep(3000);
            // Together with the sleep inside handleCrash, the process ends about six seconds after
            // the crash.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
    }

    /**
     * 自定义异常信息
     *
     * @param ex 异常信息
     * @return true 如果处理了该异常信息, 否则返回false
     */
    private boolean handleCrash(Throwable ex) {
        if (ex == null) {
            return false;
        }

        // 反馈程序错误异常
        try {
            // Stays empty if writing the trace fails, so a report is still sent, just without
            // text.
            String trace = "";
            try {
                final StringWriter writer = new StringWriter();
                final PrintWriter printWriter = new PrintWriter(writer);
                ex.printStackTrace(printWriter);

                Throwable cause = ex.getCause();
                while (cause != null) {
                    cause.printStackTrace(printWriter);
                    cause = cause.getCause();
                }

                printWriter.flush();
                printWriter.close();

                trace = writer.toString();
            } catch (Exception e) {
                LogUtils.log(this, e.toString());
                LogUtils.log(this, e.getLocalizedMessage());
            }

            errorReporter.reportError(trace);

            //清理模块缓存
            clearModuleCache();
            SystemClock.sleep(3000);
        } catch (Exception e) {
            // Any failure while reporting or clearing is printed and ignored, so the process is
            // still killed afterwards.
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Calls PrefsUtil.putString with an empty value for the home, find, product and customer keys
     * under insurance_module_data.
     */
    private void clearModuleCache() {
        PrefsUtil.putString(appContext, "insurance_module_data", "home", "");
        PrefsUtil.putString(appContext, "insurance_module_data", "find", "");
        PrefsUtil.putString(appContext, "insurance_module_data", "product", "");
        PrefsUtil.putString(appContext, "insurance_module_data", "customer", "");
    }
}
