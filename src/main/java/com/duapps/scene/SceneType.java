/*
 * Names the two scenes and maps between each constant and its storage key.
 */
package com.duapps.scene;

/**
 * The scenes the app watches for; key is the name they are stored and reported under.
 */
public enum SceneType {
    /**
     * Order matters, because SceneManager and NotificationHelper use the ordinal as the notice id
     * and the request code.
     */
    BG_CPU_OVERLOAD("bg_cpu_overload"),
    BG_MEM_OVERLOAD("bg_mem_overload");

    public final String key;

    SceneType(String key) {
        this.key = key;
    }

    /** The type with this key, or null when none has it. */
    public static SceneType getTypeByKey(String key) {
        for (SceneType type : values()) {
            // A null key matches no type, since equals(null) is false.
            if (type.key.equals(key)) {
                return type;
            }
        }
        return null;
    }
}
