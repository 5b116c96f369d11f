/*
 * Runs a two-step vivo payment and reports the outcome to a Lua callback. payment moves to the UI
 * thread and calls prePay, which signs the order fields and POSTs them to TRADE_URL with Volley;
 * on respCode "200" it builds a VivoPayInfo from the returned accessKey and orderNumber and passes
 * it to pay. pay shows the CustomDialog. Picking WeChat Pay or Alipay calls VivoUnionSDK.payNow,
 * while cancel, a failed request or a failed payment all go to payFailed. Every path ends on the
 * GL thread with "0,orderid" or "1,orderid", and init must have set the static context before
 * payment is called.
 */
package com.fenlatra.starcrush.paysdk;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class VivoSDK {

	public static Cocos2dxActivity context;
	public static VivoSDK instance;

	public static final String CP_ID = "YOUR_VIVO_CP_ID";
	public static final String APP_ID = "YOUR_VIVO_APP_ID";
	public static final String APP_KEY = "YOUR_VIVO_APP_KEY";
	public static String TRADE_URL = "https://pay.vivo.com.cn/vcoin/trade";

	public static VivoSDK getInstance() {
		if (instance == null) {
			instance = new VivoSDK();
		}
		return instance;
	}

	public void onResume(Activity context) {}

	public void onPause() {}

	public void init(Cocos2dxActivity context) {
		VivoSDK.context = context;
	}

	public void initSDK(Context context) {
		// initSDK uses only its argument and APP_ID, so it does not depend on init having set the
		// activity.
		VivoUnionSDK.initSdk(context, APP_ID, false);
	}

	public void payment(final String paycode, final String orderid, final int luaFunctionId) {
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				prePay(paycode, orderid, luaFunctionId);
			}
		});
	}

	public void pay(final String paycode, final String orderid, final int luaFunctionId, final VivoPayInfo info) {
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				CustomDialog.create(context, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which is a CustomDialog PAY_TYPE constant and is passed on as payNow's
						// last argument, so only 1 and 2 reach the vivo SDK; 0, the cancel button,
						// is reported as a failure.
						if (CustomDialog.PAY_TYPE_ALIPAY == which || CustomDialog.PAY_TYPE_WEPAY == which) {
							VivoUnionSDK.payNow(context, info, new VivoPayCallback() {
								@Override
								public void onVivoPayResult(String cpOrderNumber, boolean result, String msg) {
									if (result) {
										// Success is reported as "0," followed by the game's
										// orderid, for example "0,A17"; the cpOrderNumber handed
										// to this callback is not used.
										final String r = "0," + orderid;
										//成功
										VivoSDK.context.runOnGLThread(new Runnable() {
											@Override
											public void run() {
												// Lua callbacks run on the GL thread, and the
												// function id is released right after its single
												// call, so each payment attempt must end in exactly
												// one success or payFailed report.
												Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunctionId, r);
												Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunctionId);
											}
										});
									} else {
										payFailed(orderid, luaFunctionId);
									}
								}
							}, which);
						} else {
							payFailed(orderid, luaFunctionId);
						}

					}
				}).show();
			}
		});
	}

	public static void exit() {
		VivoUnionSDK.exit(context, new VivoExitCallback() {
			@Override
			public void onExitCancel() {
			}

			@Override
			public void onExitConfirm() {
				context.finish();
				// After the activity finishes, System.exit(0) ends the whole process; cancelling
				// the exit prompt does nothing.
				System.exit(0);
			}
		});
	}

	final void prePay(final String paycode, final String orderid, final int luaFunctionId) {
		final HashMap<String,String> params = new HashMap<String, String>();
		params.put("orderAmount", String.valueOf(PaySDK.getPayPrice(paycode)));
		params.put("orderDesc", PaySDK.getPayDesc(paycode));
		params.put("orderTitle", PaySDK.getPayDesc(paycode));
		params.put("orderTime", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
		params.put("cpId", CP_ID);
		params.put("appId", APP_ID);
		// Each request gets a fresh random UUID with its hyphens removed, 32 hex characters,
		// independent of the game's orderid.
		params.put("cpOrderNumber", UUID.randomUUID().toString().replaceAll("-", ""));
		params.put("version", "1.0");
		params.put("extInfo", "starcrush");
		// The signature covers only the fields put so far, so signMethod, added after this line,
		// is not in the map passed to getVivoSign, and neither is any field added later.
		params.put("signature", VivoSignUtils.getVivoSign(params, APP_KEY));
		params.put("signMethod", "MD5");
		// A new queue is created for every payment, and its listeners are delivered on the main
		// thread, where pay and payFailed can be called directly.
		RequestQueue queue = Volley.newRequestQueue(context);
		StringRequest request = new StringRequest(Request.Method.POST, TRADE_URL,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						JSONObject jsonResponse = null;
						try {
							jsonResponse = new JSONObject(response);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// 判断网络请求是否成功
						if (JsonParser.getString(jsonResponse, "respCode").equals("200")) {
							// 构建本次支付订单信息
							VivoPayInfo info = new VivoPayInfo(
									PaySDK.getPayDesc(paycode),
									PaySDK.getPayDesc(paycode),
									String.valueOf(PaySDK.getPayPrice(paycode)),
									JsonParser.getString(jsonResponse, "accessKey"),
									APP_ID,
									JsonParser.getString(jsonResponse, "orderNumber"),
									"");
							pay(paycode, orderid, luaFunctionId, info);
						} else {
							payFailed(orderid, luaFunctionId);
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						payFailed(orderid, luaFunctionId);
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				return params;
			}
		};
		queue.add(request);
		queue.start();
	}

	final void payFailed(final String orderid, final int luaFunctionId) {
		// Failure mirrors the success format, with "1," plus the orderid, for example "1,A17".
		final String r = "1," + orderid;
		context.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunctionId, r);
				Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunctionId);
			}
		});
	}

	private static VivoPayInfo createPayInfo(String paycode) {
		VivoPayInfo.Builder builder = new VivoPayInfo.Builder();
		builder.setAppId(APP_ID);
		builder.setProductName(PaySDK.getPayDesc(paycode));
		builder.setProductDes(PaySDK.getPayDesc(paycode));
		builder.setProductPrice(String.valueOf(PaySDK.getPayPrice(paycode)));
		builder.setUid("");
		return builder.build();
	}

}
