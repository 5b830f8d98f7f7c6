/*
 * Caches parsed APK details per file path through a lazily created, process-wide singleton.
 * getEntry first checks that the path is still a regular file. It returns the cached entry while
 * the recorded length matches, and otherwise parses the APK again and stores the new entry.
 */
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
	 * Returns null for a null path or anything that is not an existing regular file. A file that
	 * cannot be parsed as a package still gets an entry, with status 1 and no package fields.
	 */
	private ApkFileEntry buildEntry(String filePath) {
		if (filePath == null) {
			return null;
		}
		File file = new File(filePath);
		if (!file.exists() || !file.isFile()) {
			return null;
		}

		ApkFileEntry entry = new ApkFileEntry();
		entry.filePath = filePath;
		entry.lastModified = file.lastModified();
		entry.fileSize = file.length();

		PackageUtil.AppInfo ai = PackageUtil.getApkAppInfo(SmartCoolerApp.getInstance(), filePath);
		if (ai == null) {
			//  表明安装包错误
			entry.status = 1;
		} else {
			entry.packageName = ai.packageName;
			entry.versionName = ai.versionName;
			entry.versionCode = ai.versionCode;
			entry.appLabel = ai.label;
		}
		return entry;
	}

	public ApkFileEntry getEntry(String filePath) {
		if (filePath == null) {
			return null;
		}
		File file = new File(filePath);
		if (!file.exists() || !file.isFile()) {
			return null;
		}
		ApkFileEntry entry = entries.get(filePath);
		// Only the length is compared, so a file rewritten with the same size keeps its cached
		// entry. A deleted file returns null, but its old entry stays in the map.
		if (entry != null && entry.fileSize == file.length()) {
			return entry;
		}

		entry = buildEntry(filePath);
		if (entry != null) {
			putEntry(entry);
		}
		return entry;
	}

	private void putEntry(ApkFileEntry entry) {
		if (entry != null && entry.filePath != null) {
			entries.put(entry.filePath, entry);
		}
	}
}
