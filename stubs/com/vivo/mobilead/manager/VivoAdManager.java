package com.vivo.mobilead.manager;

import android.content.Context;
import android.util.Log;

/** Stand-in for the vivo ad SDK's manager: it only remembers that the SDK was initialised. */
public class VivoAdManager {

	private static VivoAdManager instance;
	private String mediaId;

	public static VivoAdManager getInstance() {
		if (instance == null) {
			instance = new VivoAdManager();
		}
		return instance;
	}

	public void init(Context context, String mediaId) {
		this.mediaId = mediaId;
		Log.i("VivoAdManager", "init " + mediaId);
	}

	public boolean isInit() {
		return mediaId != null;
	}
}
