/*
 * Holds the package name of one running app, as RunningAppHelper fills it.
 */
package com.duapps.scene.apps;

public class RunningAppInfo {
    public String packageName;
}
