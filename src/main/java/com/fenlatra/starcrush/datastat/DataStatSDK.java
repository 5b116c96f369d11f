/*
 * Routes game statistics calls through the bStat switch. Once init has stored a context, it also
 * wraps the process-wide default uncaught-exception handler, so every crash is first reported as
 * an "exception" event with its stack trace and then passed on to whatever handler was installed
 * before.
 */
package com.fenlatra.starcrush.datastat;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.b.a.b;

public class DataStatSDK {

	public static boolean bStat = true;             //是否启用统计
	public static boolean bSupportLog = true;		//是否支持LOG日志捕获

	static Context context;

	public static void init(Context context) {
		DataStatSDK.context = context;
		setExceptionsReport();
	}

	/**
	 * 未捕获的异常上报统计，再交给原来的处理器
	 */
	public static void setExceptionsReport() {
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		// The instanceof check stops repeated init calls from wrapping the wrapper again, which
		// would report each crash more than once.
		if (bSupportLog && !(handler instanceof ExceptionReport)) {
			Thread.setDefaultUncaughtExceptionHandler(new ExceptionReport(handler));
		}
	}

	static class ExceptionReport implements Thread.UncaughtExceptionHandler {
		final Thread.UncaughtExceptionHandler handler;

		ExceptionReport(Thread.UncaughtExceptionHandler handler) {
			this.handler = handler;
		}

		@Override
		public void uncaughtException(Thread thread, Throwable e) {
			onEvent(context, "exception", Log.getStackTraceString(e));
			if (handler != null) {
				handler.uncaughtException(thread, e);
			}
		}
	}

	public static void onResume(Activity context) {
		if (bStat) {
			b.b(context);
		}
	}

	public static void onPause(Activity context) {
		if (bStat) {
			b.a(context);
		}
	}

	public static void onEvent(Context context, String eventId, String label) {
		if (bStat) {
			b.a(context, eventId, label);
		}
	}
}
