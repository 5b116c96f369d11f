package com.fenlatra.starcrush.datastat;

import android.app.Activity;
import android.content.Context;

import com.b.a.b;

public class DataStatSDK {

	public static boolean bStat = true;             //是否启用统计
	public static boolean bSupportLog = true;		//是否支持LOG日志捕获

	public static void init(Context context) {
		setExceptionsReport();
	}

	public static void setExceptionsReport() {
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
