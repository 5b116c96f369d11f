package com.b.a;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the statistics SDK (its class name is obfuscated in the app). Each call is logged under
 * the tag "StatSDK".
 */
public class b {

	public static final String TAG = "StatSDK";

	/** 页面恢复 */
	public static void b(Context context) {
		Log.i(TAG, "resume " + context.getClass().getSimpleName());
	}

	/** 页面暂停 */
	public static void a(Context context) {
		Log.i(TAG, "pause " + context.getClass().getSimpleName());
	}

	/** 事件 */
	public static void a(Context context, String eventId, String label) {
		Log.i(TAG, "event " + eventId + " " + label);
	}
}
