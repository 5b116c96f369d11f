/*
 * Shares a local image to a WeChat chat or to the timeline through the OpenSDK, and reports each
 * result as a "code,flag" string. init must run first: it stores the callback and registers the
 * app, and every other method uses api and callback. A send that the SDK refuses is reported
 * immediately with ERR_SENT_FAILED. Otherwise the result arrives later, when WXEntryActivity
 * passes WeChat's intent to handleIntent, which dispatches it to onResp. The lazily created
 * singleton holds this state for both paths.
 */
package com.fenlatra.starcrush.share;

import android.app.Activity;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class ShareSDK implements IWXAPIEventHandler {

	public static final String WX_APP_ID = "YOUR_WX_APP_ID";

	static ShareSDK instance;
	IWXAPI api;
	ShareCallback callback;

	public interface ShareCallback {
		/** 分享结果："错误码,true|false"，只有成功时以true结尾 */
		void shareResult(String result);
	}

	public static ShareSDK getInstance() {
		if (instance == null) {
			instance = new ShareSDK();
		}
		return instance;
	}

	public void init(Activity context, ShareCallback callback) {
		this.callback = callback;
		api = WXAPIFactory.createWXAPI(context, WX_APP_ID, false);
		api.registerApp(WX_APP_ID);
	}

	/** 分享给微信好友 */
	public void wxSendToFriend(String imagePath, String desc) {
		send(imagePath, desc, SendMessageToWX.Req.WXSceneSession);
	}

	/** 分享到朋友圈 */
	public void wxSendToCircle(String imagePath, String desc) {
		send(imagePath, desc, SendMessageToWX.Req.WXSceneTimeline);
	}

	void send(String imagePath, String desc, int scene) {
		WXImageObject imageObject = new WXImageObject();
		imageObject.imageData = readImage(imagePath);
		WXMediaMessage msg = new WXMediaMessage(imageObject);
		msg.description = desc;
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// Timestamp-based transaction id, distinct for each send at millisecond resolution.
		req.transaction = "img" + System.currentTimeMillis();
		req.message = msg;
		req.scene = scene;
		// False means the request never reached WeChat, so no onResp will follow; the failure is
		// reported here instead.
		if (!api.sendReq(req)) {
			callback.shareResult(BaseResp.ErrCode.ERR_SENT_FAILED + ",false");
		}
	}

	/** 读取图片内容，读不到时为null（发送会失败） */
	static byte[] readImage(String imagePath) {
		File file = new File(imagePath);
		// A missing file has length 0, and opening the stream then throws FileNotFoundException,
		// so the result is null.
		byte[] data = new byte[(int) file.length()];
		try {
			DataInputStream in = new DataInputStream(new FileInputStream(file));
			// readFully either fills the whole buffer or throws EOFException, which is an
			// IOException, if the file is shorter than expected.
			in.readFully(data);
			in.close();
			return data;
		} catch (IOException e) {
			return null;
		}
	}

	/** 微信回调（WXEntryActivity 转交） */
	public void handleIntent(Intent intent) {
		api.handleIntent(intent, this);
	}

	/**
	 * Requests from WeChat are ignored; only responses are reported.
	 */
	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// ERR_OK (0) gives "0,true"; any other code gives that code followed by ",false".
		callback.shareResult(resp.errCode + "," + (resp.errCode == BaseResp.ErrCode.ERR_OK));
	}
}
