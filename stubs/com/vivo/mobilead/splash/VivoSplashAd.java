package com.vivo.mobilead.splash;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vivo.ad.model.AdError;
import com.vivo.ad.splash.SplashADListener;
import com.vivo.mobilead.manager.VivoAdManager;

/**
 * Stand-in for the vivo ad SDK's splash ad. No ad is fetched: with the SDK initialised and a network,
 * a plain placeholder covers the activity, a tap on it is a click, and it is dismissed after
 * SHOW_TIME ms; otherwise onNoAD is reported. Listener calls come from the main thread's queue.
 */
public class VivoSplashAd {

	public static final int SHOW_TIME = 3000;

	private final Activity activity;
	private final SplashADListener listener;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private TextView splashView;

	public VivoSplashAd(Activity activity, String positionId, SplashADListener listener, SplashAdParams params) {
		this.activity = activity;
		this.listener = listener;
		handler.post(new Runnable() {
			@Override
			public void run() {
				load();
			}
		});
	}

	private void load() {
		NetworkInfo network = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		if (!VivoAdManager.getInstance().isInit()) {
			listener.onNoAD(new AdError(1, "SDK未初始化"));
			return;
		}
		if (network == null || !network.isConnected()) {
			listener.onNoAD(new AdError(2, "网络不可用"));
			return;
		}
		splashView = new TextView(activity);
		splashView.setText("广告");
		splashView.setTextColor(Color.WHITE);
		splashView.setBackgroundColor(Color.rgb(0x41, 0x5F, 0xFF));
		splashView.setGravity(Gravity.CENTER);
		splashView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onADClicked();
			}
		});
		activity.addContentView(splashView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		listener.onADPresent();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				listener.onADDismissed();
			}
		}, SHOW_TIME);
	}

	public void removeSplashView() {
		if (splashView != null && splashView.getParent() != null) {
			((ViewGroup) splashView.getParent()).removeView(splashView);
		}
	}
}
