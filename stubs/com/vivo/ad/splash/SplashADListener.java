package com.vivo.ad.splash;

import com.vivo.ad.model.AdError;

/** Stand-in for the vivo ad SDK's splash listener. */
public interface SplashADListener {
	void onNoAD(AdError adError);

	void onADPresent();

	void onADClicked();

	void onADDismissed();
}
