/*
 * Wraps android.util.Log under one tag and adds helpers that build stack-trace text, report the
 * caller's class and line, and print heap usage. It also appends messages or exception dumps to
 * files through FileManager, at the paths CrashHandler defines. Most level methods check
 * DEBUG_ENABLED first, while e(Exception, String) and w_full always log.
 */
package cn.org.bjca.anysign.android.api.exceptions;

import android.util.Log;

import cn.org.bjca.anysign.android.api.util.MemoryInfo;

import java.util.Date;

/**
 * 日志输出工具类
 */
public class AnySignLogger {
	/**
	 * 日志的tag
	 */
	public static final String TAG = "AnySignLogger";

	/**
	 * 是否开启调试
	 */
	private static final boolean DEBUG_ENABLED = true;

	/**
	 * Walks every frame the current thread reports and appends one "at:Class.method(File:line)"
	 * line per frame after the header.
	 */
	private static final String buildStackTrace(final String header) {
		String info = header + "\n";
		for (StackTraceElement t : Thread.currentThread().getStackTrace()) {
			if (t != null)
				info += "at:" + t.getClassName() + "." + t.getMethodName()
						+ "(" + t.getFileName() + ":" + t.getLineNumber()
						+ ")\n";
		}
		return info;
	}

	public static final void d(Exception e, String message) {
		if (DEBUG_ENABLED)
			Log.d(TAG, message);
	}

	public static final void d(String message) {
		if (DEBUG_ENABLED)
			Log.d(TAG, message);
	}

	public static final void e(Exception e, String message) {
		// Uses the top frame of e's own trace, so the log names where e was thrown rather than the
		// caller. An exception with an empty trace throws ArrayIndexOutOfBoundsException here.
		StackTraceElement mStackTraceElement = e.getStackTrace()[0];
		Log.e(TAG, mStackTraceElement.getClassName() + "."
				+ mStackTraceElement.getMethodName() + "():"
				+ mStackTraceElement.getLineNumber() + " :" + message);
	}

	public static final void e(String message) {
		if (DEBUG_ENABLED)
			Log.e(TAG, message);
	}

	public static final String getClsAndLineStr() {
		// Takes the frame at index 2 and formats it as "Class:line". Returns null when fewer than
		// three frames are reported.
		StackTraceElement[] elms = Thread.currentThread().getStackTrace();
		if (elms == null || elms.length < 3)
			return null;
		return String.format("%s:%d", elms[2].getClassName(), elms[2].getLineNumber());
	}

	public static final int getLineNumber() {
		// Reads the line number from the same index-2 frame that getClsAndLineStr reports, or
		// returns 0.
		StackTraceElement[] elms = Thread.currentThread().getStackTrace();
		if (elms.length >= 2 && elms[2] != null)
			return elms[2].getLineNumber();
		else
			return 0;
	}

	public static final void i(Exception e, String message) {
		if (DEBUG_ENABLED)
			Log.i(TAG, message);
	}

	public static final void i(String message) {
		if (DEBUG_ENABLED)
			Log.i(TAG, message);
	}

	/**
	 * 输出当前java堆和native堆的内存使用情况
	 */
	public static final void printMemoryUsage() {
		// ">> 10" divides byte counts by 1024 to print kilobytes; for example, 5242880 bytes
		// prints as 5120 KB.
		AnySignLogger
				.i(String
						.format("Memory usage java : vm heap size: %d KB, "
								+ "allocated: %d KB, "
								+ "limit: %d KB",
								MemoryInfo.heapSize() >> 10,
								MemoryInfo.allocatedSize() >> 10,
								MemoryInfo.limitSize() >> 10));
		AnySignLogger.i(String.format("Memory usage native : "
				+ "native heap allocated: %d KB, "
				+ "free: %d KB",
				android.os.Debug.getNativeHeapAllocatedSize() >> 10,
				android.os.Debug.getNativeHeapFreeSize() >> 10));
	}

	/**
	 * 保存出现异常的信息到文件
	 * 
	 * @param ex 异常信息
	 */
	public static final void saveExceptionInfo(Throwable ex, boolean bLog) {
		// Concatenating with "" turns a null message into the text "null" instead of leaving the
		// String null.
		String info = "" + ex.getMessage();
		StackTraceElement[] elements = ex.getStackTrace();
		Throwable cause = ex.getCause();
		for (StackTraceElement element : elements) {
			info += "at:" + element.getClassName() + "."
					+ element.getMethodName() + "(" + element.getFileName()
					+ ":" + element.getLineNumber() + ")\n";
		}

		// Only one level of cause is written; the cause's own cause is not followed.
		info += "Caused by:";
		if (cause != null) {
			info += ex.getCause().getMessage() + "\n";
			for (StackTraceElement element : cause.getStackTrace()) {
				info += "at:" + element.getClassName() + "."
						+ element.getMethodName() + "(" + element.getFileName()
						+ ":" + element.getLineNumber() + ")\n";
			}
		} else
			info += "null pointer exception";
		// The dump goes both to logcat at error level and to the last-crash file. bLog is passed
		// to FileManager unchanged.
		AnySignLogger.e(info);
		FileManager.saveStringToDefaultSdPath(info, CrashHandler.LAST_CRASH_PATH, bLog);
	}


	public static final void saveLog(String message, boolean bLog) {
		// The line starts with the GMT timestamp, then the caller's class and line right-aligned
		// in a 30-character field, then the message. For example, "a.B:12" (6 characters) is
		// padded with 24 leading spaces.
		String fullMessage = new Date().toGMTString();

		String clsAndLine = AnySignLogger.getClsAndLineStr();
		if (null != clsAndLine)
			clsAndLine = String.format(":%30s", clsAndLine);
		fullMessage += clsAndLine == null ? "" : clsAndLine + "\t:\t" + message;

		FileManager.saveStringToDefaultSdPath(fullMessage, CrashHandler.LOG_PATH, bLog);
	}

	public static final void saveLogIfDebug(String message, boolean bLog) {
		if (DEBUG_ENABLED)
			saveLog(message, bLog);
	}

	public static final void v(Exception e, String message) {
		if (DEBUG_ENABLED)
			Log.v(TAG, message);
	}

	public static final void v(String message) {
		if (DEBUG_ENABLED)
			Log.v(TAG, message);
	}

	public static final void w(Exception e, String message) {
		if (DEBUG_ENABLED)
			Log.w(TAG, message);
	}

	public static final void w(String message) {
		if (DEBUG_ENABLED)
			Log.w(TAG, message);
	}

	/**
	 * Logs at warning level with the full current stack appended, regardless of DEBUG_ENABLED.
	 */
	public static final void w_full(String message) {
		Log.w(TAG, buildStackTrace(message));
	}
}
