package com.galneto.cleanmaster.apk;

import com.galneto.cleanmaster.util.PackageUtil;
import com.galneto.cleanmaster.util.StoragePathUtils;
import com.galneto.smartcooler.SmartCoolerApp;

import java.io.File;
import java.util.HashMap;

/**
 * Apk文件信息缓存。
 */
public class ApkFileCache {
	private static Object lock = new Object();
	private static ApkFileCache instance = null;

	private HashMap<String, ApkFileEntry> entries = new HashMap<String, ApkFileEntry>();

	private ApkFileCache() {
		storagePaths = StoragePathUtils.getStoragePaths(SmartCoolerApp.getInstance());
	}

	public static ApkFileCache getInstance() {
		// The instance is created once, under lock.
		synchronized (lock) {
			if (instance == null) {
				instance = new ApkFileCache();
			}
		}
		return instance;
	}

	// 外部存储器目录列表
	private String[] storagePaths = null;

	/**
	 * size and lastModified come from the file. An APK that cannot be parsed gets status 1 and
	 * keeps null package fields.
	 */
	private ApkFileEntry buildEntry(String filePath) {
		if (filePath == null) {
			return null;
		}
		File f = new File(filePath);
		if (!f.exists() || !f.isFile()) {
			return null;
		}

		ApkFileEntry ce = new ApkFileEntry();
		ce.filePath = filePath;
		ce.lastModified = f.lastModified();
		ce.fileSize = f.length();

		PackageUtil.AppInfo ai = PackageUtil.getApkAppInfo(SmartCoolerApp.getInstance(), filePath);
		if (ai == null) {
			//  表明安装包错误
			ce.status = 1;
		} else {
			ce.packageName = ai.packageName;
			ce.versionName = ai.versionName;
			ce.versionCode = ai.versionCode;
			ce.appLabel = ai.label;
		}
		return ce;
	}

	public ApkFileEntry getEntry(String filePath) {
		if (filePath == null) {
			return null;
		}
		File f = new File(filePath);
		if (!f.exists() || !f.isFile()) {
			return null;
		}
		ApkFileEntry ce = entries.get(filePath);
		// A cached entry is reused only while the file length still matches. lastModified is not
		// compared, so a rewrite of the same size keeps the old entry. A rebuilt entry replaces
		// the old one under the same path.
		if (ce != null && ce.fileSize == f.length()) {
			return ce;
		}

		ce = buildEntry(filePath);
		if (ce != null) {
			putEntry(ce);
		}
		return ce;
	}

	private void putEntry(ApkFileEntry ce) {
		if (ce != null && ce.filePath != null) {
			entries.put(ce.filePath, ce);
		}
	}
}
