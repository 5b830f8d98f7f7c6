/*
 * One receiver instance handles two broadcasts registered at runtime. The name of an installed
 * package goes to AdUnlockManager.onPackageInstalled. When the screen goes off, killBackgroundApps
 * runs only while AUTO_KILL_APP is both unlocked and enabled.
 */
package com.duapps.adunlock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Hands the system's package-added broadcast to the ad unlock, and runs the unlocked auto kill
 * when the screen goes off. Registered by the application at start.
 */
public class AdUnlockReceiver extends BroadcastReceiver {

    public static void register(Context context) {
        AdUnlockReceiver receiver = new AdUnlockReceiver();
        IntentFilter installs = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        // Package-added broadcasts carry a package: URI, so a filter without this scheme would not
        // match them.
        installs.addDataScheme("package");
        // Each register call adds a new receiver instance, so calling it twice delivers every
        // broadcast twice.
        context.registerReceiver(receiver, installs);
        // Screen-off is delivered only to receivers registered at runtime.
        context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
            // The scheme-specific part of the package: URI is the package name.
            AdUnlockManager.onPackageInstalled(context, intent.getData().getSchemeSpecificPart());
        } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())
                && UnlockFeature.AUTO_KILL_APP.isUnlocked() && UnlockFeature.AUTO_KILL_APP.isEnable()) {
            AdUnlockManager.killBackgroundApps(context);
        }
    }
}
