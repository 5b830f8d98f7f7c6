/*
 * Holds cached details of one APK file and turns them into a JunkItem for the junk list. The item
 * is marked for cleanup when the APK's package is already installed.
 */
package com.galneto.cleanmaster.apk;

import com.galneto.cleanmaster.junk.model.JunkItem;
import com.galneto.cleanmaster.pkg.InstalledPackageCache;
import com.galneto.smartcooler.SmartCoolerApp;

import java.io.File;

/**
 * 描述ApkFile的缓存数据
 */
public class ApkFileEntry {

	public int status; // 对应于JunkItem的status字段
	public long lastModified; // 对应于JunkItem的lastModified字段
	public String packageName; // 对应于JunkItem的packageName字段
	public String versionName; // 对应于JunkItem的versionName字段
	public String appLabel; // 对应于JunkItem的appLabel字段
	public String filePath; // 对应于JunkItem的filePath字段
	public int versionCode; // 对应于JunkItem的versionCode字段
	public long fileSize;

	public JunkItem toJunkItem() {
		// Returns null once the file is no longer a regular file, so no item is made for a removed
		// APK.
		if (filePath == null) {
			return null;
		}
		File file = new File(filePath);
		if (!file.exists() || !file.isFile()) {
			return null;
		}
		JunkItem item = new JunkItem();
		item.filePath = this.filePath;
		item.isDirectory = false; // false 表明JunkItem对应的是文件
		item.status = this.status;
		item.versionCode = this.versionCode;
		item.appLabel = this.appLabel;
		item.packageName = this.packageName;
		item.versionName = this.versionName;
		item.lastModified = this.lastModified;
		item.dataType = 1;
		item.size = this.fileSize;

		// By default the item is neither suggested nor checked. Entries from a failed parse have
		// no package name, so they never match an installed package and keep status 1.
		item.suggestClean = false;
		item.checked = false;
		if (this.packageName != null
				&& InstalledPackageCache
				.getInstance(SmartCoolerApp.getInstance())
				.getInstalledPackage(this.packageName) != null) {
			// 包名与已安装应用相同，覆盖为已安装状态
			item.status = 4;
			item.suggestClean = true;
			item.checked = true;
		}
		return item;
	}
}
