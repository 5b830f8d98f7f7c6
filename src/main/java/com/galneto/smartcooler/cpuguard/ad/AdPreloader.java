/*
 * Wraps a DuNativeAd for one placement and fetches ads ahead of display, but only while the result
 * page's recorded show count is below the remote limit. For example, with a limit of 3 and 3 shows
 * recorded, preload does nothing.
 */
package com.galneto.smartcooler.cpuguard.ad;

import android.content.Context;

import com.galneto.smartcooler.RemoteConfigHandler;
import com.galneto.smartcooler.SettingsStore;
import com.duapps.ad.DuNativeAd;

/**
 * 广告预加载器
 */
public class AdPreloader {
	private static final String TAG = "a";
	private DuNativeAd duNativeAd;
	private Context appContext;
	private int placementId;

	public AdPreloader(Context context, int placementId, int adCount) {
		this.appContext = context.getApplicationContext();
		this.placementId = placementId;
		duNativeAd = new DuNativeAd(context, placementId, adCount);
	}

	public AdPreloader(Context context, int placementId) {
		this(context, placementId, 1);
	}

	public void preload() {
		int curtimes = SettingsStore.getResultPageAdShowTimes();
		if(curtimes < RemoteConfigHandler.getAdShowTimes()) {
			duNativeAd.fill();
		}
	}
}
