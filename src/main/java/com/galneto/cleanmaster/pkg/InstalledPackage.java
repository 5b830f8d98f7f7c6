/*
 * Snapshots one installed package from a PackageInfo at construction: name, uid, versions, install
 * times, APK path, flags and an enabled state. Label and icon are loaded lazily through the
 * PackageManager on first request. The label is kept once loaded, while the icon is held weakly
 * and reloaded after it is reclaimed. updateEnabledState can be called again to refresh the
 * enabled state, which is kept as either ENABLED or -1.
 */
package com.galneto.cleanmaster.pkg;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;

import com.galneto.cleanmaster.util.PackageUtil;
import com.duapps.utils.TextSanitizer;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * 已安装应用实例。
 */
public class InstalledPackage {
	String packageName;
	int uid = -1;

	boolean hasApk = false;
	String versionName;
	int versionCode;
	long firstInstallTime = 0;
	long lastUpdateTime = 0;
	String sourceDir;

	/**
	 * Weak so the icon drawable can be reclaimed when memory is short; resolveIcon then loads it
	 * again.
	 */
	private WeakReference<Drawable> iconRef;

	private String label;
	private boolean labelEnabled = true;

	private int enabledState = PackageManager.COMPONENT_ENABLED_STATE_DEFAULT; // 启用状态，初始化为DEFAULT
	String sharedUserId; // 共享的userId
	private int flags = 0; // ApplicationInfo flags
	private boolean systemApp = false;

	private Context context;

	InstalledPackage(Context context, PackageInfo packageInfo) {
		this.context = context;
		readPackageInfo(packageInfo);
	}

	private void readPackageInfo(PackageInfo packageInfo) {
		this.packageName = packageInfo.packageName;
		this.uid = packageInfo.applicationInfo.uid;
		// An empty sharedUserId is stored as null, so callers only need a null test.
		this.sharedUserId = TextUtils.isEmpty(packageInfo.sharedUserId) ? null : packageInfo.sharedUserId;
		this.versionName = packageInfo.versionName;
		this.versionCode = packageInfo.versionCode;
		if (packageInfo.applicationInfo != null) {
			this.sourceDir = packageInfo.applicationInfo.sourceDir;
		}
		// hasApk records whether a file exists at sourceDir; it stays false when sourceDir is
		// null.
		if (null != this.sourceDir) {
			File f = new File(this.sourceDir);
			this.hasApk = f.exists();
		}
		// Compatible with API levels below 9
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && hasApk) {
			// Below API 9 PackageInfo has no install-time fields, so the APK's modification time
			// is used for both.
			this.firstInstallTime = this.lastUpdateTime = new File(sourceDir).lastModified();
		} else {
			this.firstInstallTime = packageInfo.firstInstallTime;
			this.lastUpdateTime = packageInfo.lastUpdateTime;
		}
		updateEnabledState();

		// ApplicationInfo flags
		if (packageInfo.applicationInfo != null) {
			this.flags = packageInfo.applicationInfo.flags;
		}

		// system app
		this.systemApp = PackageUtil.isIgnorablePackage(packageInfo);
	}

	void updateEnabledState() {
		int state = getEnabledSetting(packageName);
		// DEFAULT and ENABLED both count as enabled. Any other setting, such as DISABLED or
		// DISABLED_USER, is stored as -1, so isEnabled returns false.
		this.enabledState = ((state == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT) || (state == PackageManager.COMPONENT_ENABLED_STATE_ENABLED))
				? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : -1;
	}

	/**
	 * @return Enabled state of Package.
	 */
	private int getEnabledSetting(String packageName) {
		try {
			return context.getPackageManager().getApplicationEnabledSetting(packageName);
		} catch(IllegalArgumentException e) {
			return PackageManager.COMPONENT_ENABLED_STATE_DEFAULT;
		}
	}

	/** @return uid */
	public int getUid() {
		return uid;
	}

	public boolean isEnabled() {
		return enabledState == PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
	}

	@Override
	public String toString() {
		return super.toString();
	}

	public String getLabel() {
		if (!labelEnabled) {
			return packageName;
		}
		// The label is loaded once and sanitized. A lookup that fails with NameNotFoundException
		// returns the package name without caching it, so the next call tries again.
		if (label == null) {
			try {
				PackageManager pm = context.getPackageManager();
				PackageInfo info = pm.getPackageInfo(packageName, 0);
				label = TextSanitizer.sanitize(info.applicationInfo.loadLabel(pm).toString());
			} catch(PackageManager.NameNotFoundException e) {
				return packageName;
			}
		}
		return label;
	}

    /**
     * 返回应用的Launch Icon
     */
	public Drawable getIcon() {

		return resolveIcon(false, null);
	}

	/**
	 * getIcon passes fallbackToEmpty false, so a failed load gives the cache's default icon; with
	 * true it gives orElse instead. A failed load is not cached, and a cleared weak reference
	 * triggers a fresh load.
	 */
	private Drawable resolveIcon(boolean fallbackToEmpty, Drawable orElse) {
		if (!labelEnabled) {
			return InstalledPackageCache.getInstance(context).getDefaultIcon();
		}
		Drawable icon = null;
		if (iconRef != null) {
			icon = iconRef.get();
		}
		if (icon == null) {
			try {
				PackageManager pm = context.getPackageManager();
				PackageInfo info = pm.getPackageInfo(packageName, 0);
				icon = info.applicationInfo.loadIcon(pm);

				iconRef = new WeakReference<Drawable>(icon);
			} catch(PackageManager.NameNotFoundException e) {
				icon = fallbackIcon(fallbackToEmpty, orElse);
			} catch(Resources.NotFoundException e) {
				icon = fallbackIcon(fallbackToEmpty, orElse);
			}
		}
		return icon;
	}

	private Drawable fallbackIcon(boolean fallbackToEmpty, Drawable orElse) {
		return fallbackToEmpty ? orElse : InstalledPackageCache.getInstance(context).getDefaultIcon();
	}

	public boolean isSystemApp() {
		// Tests FLAG_SYSTEM in the flags stored at construction, not the systemApp field that
		// PackageUtil fills.
		return (flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM;
	}
}
