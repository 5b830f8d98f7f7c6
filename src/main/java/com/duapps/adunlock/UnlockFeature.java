/*
 * Features that an ad install can unlock. Each key is the suffix of AdUnlockManager's pref keys
 * and the "feature" value in reports, and isEnable and isUnlocked read those prefs through
 * AppContext.
 */
package com.duapps.adunlock;

import com.duapps.scene.AppContext;

public enum UnlockFeature {

    AUTO_KILL_APP("autokill");

    String key;

    UnlockFeature(String key) {
        this.key = key;
    }

    public boolean isEnable() {
        return AdUnlockManager.isFeatureEnabled(AppContext.getContext(), this);
    }

    public boolean isUnlocked() {
        return AdUnlockManager.isFeatureUnlocked(AppContext.getContext(), this);
    }

    public String getKey() {
        return this.key;
    }
}
