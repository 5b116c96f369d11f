/*
 * Gives the game static payment entry points that forward to the VivoSDK singleton, and maps the
 * item codes "01" to "09" to a display name and a price. init must run before payment, because
 * VivoSDK uses the activity stored there.
 */
package com.fenlatra.starcrush.paysdk;

import android.content.Context;

import org.cocos2dx.lib.Cocos2dxActivity;

public class PaySDK {

	static Cocos2dxActivity context;

	public static void init(Cocos2dxActivity context) {
		PaySDK.context = context;
		VivoSDK.getInstance().init(context);
	}

	public static void initSDK(Context context) {
		VivoSDK.getInstance().initSDK(context);
	}

	public static void payment(String paycode, String orderid, int luaFunctionId) {
		VivoSDK.getInstance().payment(paycode, orderid, luaFunctionId);
	}

	/**
	 * 获取支付项描述
	 */
	public static String getPayDesc(String code) {
		// An unknown code falls through and comes back unchanged as its own description; a null
		// code throws, because equals is called on it.
		if (code.equals("01")) {
			code = "钻石2个";
		} else if (code.equals("02")) {
			code = "钻石15个";
		} else if (code.equals("03")) {
			code = "钻石25个";
		} else if (code.equals("04")) {
			code = "钻石50个";
		} else if (code.equals("05")) {
			code = "钻石100个";
		} else if (code.equals("06")) {
			code = "超值大礼包";
		} else if (code.equals("07")) {
			code = "酷炫超值大礼包";
		} else if (code.equals("08")) {
			code = "新人礼包";
		} else if (code.equals("09")) {
			code = "超级红包";
		}
		return code;
	}

	/**
	 * 取得支付金额
	 */
	public static int getPayPrice(String code) {
		// The result is sent as orderAmount by VivoSDK.prePay; for example "03" gives 1000, and
		// any unknown code keeps the default 1, the same as "08".
		int result = 1;
		if (code.equals("01")) {
			result = 200;
		} else if (code.equals("02")) {
			result = 800;
		} else if (code.equals("03")) {
			result = 1000;
		} else if (code.equals("04")) {
			result = 2000;
		} else if (code.equals("05")) {
			result = 3000;
		} else if (code.equals("06")) {
			result = 600;
		} else if (code.equals("07")) {
			result = 900;
		} else if (code.equals("08")) {
			result = 1;
		} else if (code.equals("09")) {
			result = 2100;
		}
		return result;
	}


}
