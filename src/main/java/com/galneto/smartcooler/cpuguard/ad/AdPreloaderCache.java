/*
 * Keeps one AdPreloader per placement id, created on first request with the application instance;
 * synchronization makes concurrent callers share it.
 */
package com.galneto.smartcooler.cpuguard.ad;

import com.galneto.smartcooler.SmartCoolerApp;

import java.util.HashMap;

public class AdPreloaderCache {
	private static HashMap<Integer, AdPreloader> instances = new HashMap<>();

	public static synchronized AdPreloader getOrCreate(int placementId) {
		AdPreloader preloader = instances.get(placementId);
		if (preloader == null) {
			preloader = new AdPreloader(SmartCoolerApp.getInstance(), placementId);
			instances.put(placementId, preloader);
		}
		return preloader;
	}
}
