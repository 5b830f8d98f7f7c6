/*
 * Permission checks. From Android M the runtime permission state is queried. Below M every
 * permission counts as granted except the camera, which is probed by opening it.
 */
package com.galneto.cleanmaster.util;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.Camera;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.PermissionChecker;

import com.galneto.smartcooler.util.Logger;

public class PermissionUtil {

    public static boolean hasPermission(Context context, String perm) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return PermissionChecker.checkSelfPermission(context, perm) ==
                    PermissionChecker.PERMISSION_GRANTED;
        } else {
            switch (perm) {
                case Manifest.permission.CAMERA:
                    // below M the camera permission can only be checked by actually opening the camera
                    return isCameraAvailable();
                default:
                    return true;
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static boolean canDrawOverlays(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context.getApplicationContext());
        }


        // Below M there is no overlay setting to query, so true is returned.
        return true;
    }


    public static boolean isCameraAvailable() {
        Camera camera = null;
        boolean available = true;
        try {
            // Camera.open returns null when no back-facing camera exists; the resulting
            // NullPointerException is caught and reported as unavailable.
            camera = Camera.open();
            Camera.Parameters param = camera.getParameters();
            camera.setParameters(param);
        } catch (Exception e) {
            available = false;
            Logger.debug("PermissionUtil", e.getMessage());
        }
        // Release runs in its own try so an opened camera is freed even when the probe failed, and
        // a release error does not change the result.
        try {
            if (camera != null) {
                camera.release();
            }
        } catch (Exception e) {
            Logger.debug("PermissionUtil", e.getMessage());
        }
        return available;
    }
}
