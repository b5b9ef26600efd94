/*
 * Handles uncaught exceptions by formatting the throwable and one level of its cause into "at:"
 * lines. It sends that text to AnySignLogger.e and writes it to LOG_PATH on external storage.
 * LAST_CRASH_PATH and LOG_PATH are also the files AnySignLogger writes to.
 */
package cn.org.bjca.anysign.android.api.exceptions;

import android.os.Environment;

import cn.org.bjca.anysign.android.api.core.callback.Callbacks;

/**
 * UncaughtException处理类,当程序发生Uncaught异常的时候,由该类来接管程序,并记录错误信息.
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {
	/**
	 * Both paths are computed once when the class loads, from the external storage directory at
	 * that moment.
	 */
	public static final String LAST_CRASH_PATH = Environment.getExternalStorageDirectory() + "/AnySign/lastCrash.txt";
	public static final String LOG_PATH = Environment.getExternalStorageDirectory() + "/AnySign/log.txt";

	// 当前的回调
	private Callbacks.ResultCallback callback;

	private Callbacks.ResultCallback getCallback() {
		return callback;
	}

	private void setCallback(Callbacks.ResultCallback callback) {
		this.callback = callback;
	}

	/**
	 * 把异常及其原因的堆栈信息输出并写入日志文件
	 */
	@Override
	public final void uncaughtException(Thread thread, Throwable ex) {
		String info = "" + ex.getMessage();
		StackTraceElement[] elements = ex.getStackTrace();
		for (StackTraceElement element : elements) {
			info += "at:" + element.getClassName() + "."
					+ element.getMethodName() + "(" + element.getFileName()
					+ ":" + element.getLineNumber() + ")\n";
		}

		info += "Caused by:";
		if (ex.getCause() != null) {
			info += ex.getCause().getMessage() + "\n";
			for (StackTraceElement element : ex.getCause().getStackTrace()) {
				info += "at:" + element.getClassName() + "."
						+ element.getMethodName() + "(" + element.getFileName()
						+ ":" + element.getLineNumber() + ")\n";
			}
		} else
			info += "null pointer exception";

		AnySignLogger.e(info);

		// Writes through saveStringToPath to LOG_PATH, whereas AnySignLogger.saveExceptionInfo
		// writes its dump to LAST_CRASH_PATH.
		FileManager.saveStringToPath(info, LOG_PATH);

		Callbacks.ResultCallback current = this.callback;
	}

}
