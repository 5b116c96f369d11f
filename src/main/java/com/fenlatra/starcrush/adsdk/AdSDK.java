/*
 * Shows in-app ads inside the Cocos2d-x activity in two forms: a banner view pinned to the bottom
 * of the content, and a modal dialog used both as an interstitial and as a rewarded ad. init must
 * store the activity before any show call, because every view, dialog and toast is built from that
 * static context. The banner is tracked in a static field so that at most one is attached at a
 * time. The dialog path reports to an optional listener, and only the rewarded path passes one.
 */
package com.fenlatra.starcrush.adsdk;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.fenlatra.starcrush.R;
import com.vivo.mobilead.manager.VivoAdManager;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AdSDK {

	public static final String MEDIA_ID = "YOUR_VIVO_MEDIA_ID";

	public static final int AD_TYPE_BANNER = 1;		//横幅广告
	public static final int AD_TYPE_CP = 2;			//插屏广告

	/**
	 * Set by init and read by every show method, so ads always appear on the activity stored most
	 * recently.
	 */
	static Cocos2dxActivity context;
	static AdSDK instance;
	/**
	 * Non-null exactly while a banner is attached; the close handler resets it so that the next
	 * showBanner can attach a new banner.
	 */
	static View bannerView;

	public interface OnClickADListener {
		void onSuc();

		void onFail();
	}

	public static AdSDK getInstance() {
		if (instance == null) {
			instance = new AdSDK();
		}
		return instance;
	}

	/**
	 * 广告SDK初始化（开屏广告需要）
	 */
	public static void initAD(Context context) {
		VivoAdManager.getInstance().init(context, MEDIA_ID);
	}

	public void init(Cocos2dxActivity context) {
		AdSDK.context = context;
		// Drops any banner reference left from an earlier activity; otherwise showBanner would
		// return early and show nothing on the new one.
		bannerView = null;
	}

	/**
	 * 在游戏底部显示横幅广告，只显示一个，点关闭移除
	 */
	public static void showBanner() {
		if (bannerView != null) {
			return;
		}
		// Inflated without a parent so that addContentView below can supply the full-width,
		// bottom-gravity layout params.
		bannerView = LayoutInflater.from(context).inflate(R.layout.plugin_ads, null);
		bannerView.findViewById(R.id.image_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((ViewGroup) bannerView.getParent()).removeView(bannerView);
				bannerView = null;
			}
		});
		context.addContentView(bannerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
	}

	/**
	 * 插屏广告
	 */
	public static void showCP() {
		showDialog(null);
	}

	public static void showAD(Context context, int type) {
		// Any type other than AD_TYPE_BANNER shows the interstitial, including unknown values.
		if (type == AD_TYPE_BANNER) {
			showBanner();
		} else {
			showCP();
		}
	}

	/**
	 * 奖励广告：点击广告获得奖励，未点击关闭则没有奖励
	 */
	public static void showADReward(OnClickADListener listener, int type) {
		Toast.makeText(context, R.string.click_ad_tip, Toast.LENGTH_SHORT).show();
		showDialog(listener);
	}

	/**
	 * With a null listener, a tap on the ad image does nothing and only the close button
	 * dismisses. With a listener, tapping the image dismisses and calls onSuc, while closing calls
	 * onFail. setCancelable(false) keeps back from dismissing the dialog without either callback.
	 */
	static void showDialog(final OnClickADListener listener) {
		View view = LayoutInflater.from(context).inflate(R.layout.plugin_ads, null);
		final Dialog dialog = new Dialog(context, R.style.Dialog);
		dialog.setContentView(view);
		dialog.setCancelable(false);
		view.findViewById(R.id.image_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (listener != null) {
					Toast.makeText(context, R.string.click_ad_tip_need, Toast.LENGTH_SHORT).show();
					listener.onFail();
				}
			}
		});
		view.findViewById(R.id.image_ad).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					dialog.dismiss();
					Toast.makeText(context, R.string.click_ad_tip_suc, Toast.LENGTH_SHORT).show();
					listener.onSuc();
				}
			}
		});
		dialog.show();
	}
}
