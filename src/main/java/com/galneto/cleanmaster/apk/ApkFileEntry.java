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

	/**
	 * Returns null if the path is null or no longer a regular file. An APK whose package is
	 * installed is forced to status 4 and preselected for cleaning. Any other APK stays unchecked.
	 */
	public JunkItem toJunkItem() {
		if (filePath == null) {
			return null;
		}
		File f = new File(filePath);
		if (!f.exists() || !f.isFile()) {
			return null;
		}
		JunkItem j = new JunkItem();
		j.filePath = this.filePath;
		j.isDirectory = false; // false 表明JunkItem对应的是文件
		j.status = this.status;
		j.versionCode = this.versionCode;
		j.appLabel = this.appLabel;
		j.packageName = this.packageName;
		j.versionName = this.versionName;
		j.lastModified = this.lastModified;
		j.dataType = 1;
		j.size = this.fileSize;

		j.suggestClean = false;
		j.checked = false;
		if (this.packageName != null
				&& InstalledPackageCache
				.getInstance(SmartCoolerApp.getInstance())
				.getInstalledPackage(this.packageName) != null) {
			// 包名与已安装应用相同，覆盖为已安装状态
			j.status = 4;
			j.suggestClean = true;
			j.checked = true;
		}
		return j;
	}
}
