package com.vivo.unionsdk.open;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

/**
 * Stand-in for the vivo union SDK (billing, sign-in, exit). Nothing is paid here: payNow answers unpaid
 * unless a test's own call to setPayResult says otherwise. exit shows a plain confirm/cancel dialog.
 */
public class VivoUnionSDK {

	public static final String TAG = "VivoUnionSDK";

	private static boolean sPayResult = false;

	public static void initSdk(Context context, String appId, boolean isDebug) {
		Log.i(TAG, "initSdk " + appId);
	}

	/** For tests only: what the next payments answer. */
	public static void setPayResult(boolean paid) {
		sPayResult = paid;
	}

	public static void payNow(Activity activity, VivoPayInfo info, VivoPayCallback callback, int payType) {
		Log.i(TAG, "payNow " + payType + " " + info);
		callback.onVivoPayResult(info.getTransNo(), sPayResult, sPayResult ? "支付成功" : "未支付");
	}

	public static void exit(Activity activity, final VivoExitCallback callback) {
		new AlertDialog.Builder(activity)
				.setMessage("确定退出游戏吗？")
				.setPositiveButton("退出", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.onExitConfirm();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.onExitCancel();
					}
				})
				.show();
	}
}
