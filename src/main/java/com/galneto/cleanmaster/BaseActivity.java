/*
 * Runs runtime-permission requests for the screens built on it. checkPermissions splits the asked
 * permissions into granted and missing, requests only the missing ones, and holds the listener
 * until onRequestPermissionsResult hands it the outcome. The static flags permissionDenied and
 * permissionBlocked are shared by every screen and last as long as the process; a full grant
 * clears both. openAppSettings sends the user to the system page where a blocked permission can be
 * turned on.
 */
package com.galneto.cleanmaster;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the trash cleaner's screens and the home screen: runtime-permission requests and the
 * flags that remember a refusal.
 */
public class BaseActivity extends com.galneto.smartcooler.BaseActivity {
    /**
     * Only results with this code reach the listener; results with other codes go to the
     * superclass alone.
     */
    private static final int REQUEST_PERMISSIONS = 1000;
    /** The request code the screens wait for when they come back from the app's settings. */
    protected static final int REQUEST_APP_SETTINGS = 1001;

    /** The storage permission was refused at least once. */
    public static boolean permissionDenied;
    /** The storage permission was refused for good ("don't ask again"). */
    public static boolean permissionBlocked;

    /**
     * Storage write access by default; subclasses can replace the list.
     */
    protected String[] requiredPermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    protected boolean pendingPermissionGuide;
    protected boolean showGuideOnStop;
    protected boolean permissionGranted;

    /**
     * Only one listener waits at a time; a second request made before the first is answered
     * replaces it.
     */
    private PermissionListener permissionListener;

    /** Callbacks of a permission request; a caller overrides those it needs. */
    public abstract static class PermissionListener {
        public void onAllGranted() {
        }

        public void onGranted(List<String> granted) {
        }

        public void onDenied(List<String> denied) {
        }

        public void onRefused(List<String> refused) {
        }

        public void onNeverAskAgain(List<String> denied) {
        }

        public void onDismiss() {
        }

        public void onComplete() {
        }
    }

    /**
     * Hooks for subclasses; the defaults are 0 and no title.
     */
    protected int getPageType() {
        return 0;
    }

    protected String getTitleText() {
        return null;
    }

    /** Asks for the permissions that are missing; the listener hears the outcome. */
    @TargetApi(Build.VERSION_CODES.M)
    protected void checkPermissions(String[] permissions, PermissionListener listener) {
        List<String> missing = new ArrayList<>();
        List<String> granted = new ArrayList<>();
        for (String permission : permissions) {
            // Before Android 6.0, permissions are granted at install, so every one counts as
            // granted.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                granted.add(permission);
            } else {
                missing.add(permission);
            }
        }
        // With nothing to ask, the listener hears the grant at once and no system dialog appears.
        if (missing.isEmpty()) {
            dispatchGranted(listener, granted);
            return;
        }
        // Stored before requesting, because the answer arrives later in
        // onRequestPermissionsResult.
        permissionListener = listener;
        requestPermissions(missing.toArray(new String[0]), REQUEST_PERMISSIONS);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionListener listener = permissionListener;
        if (requestCode != REQUEST_PERMISSIONS || listener == null) {
            return;
        }
        // Cleared before the callbacks, so a listener that starts a new request keeps the new
        // listener in place.
        permissionListener = null;
        // Empty arrays mean the request was interrupted; the listener gets onDismiss and then
        // onComplete, and the shared flags stay as they were.
        if (permissions.length == 0) {
            listener.onDismiss();
            listener.onComplete();
            return;
        }
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        boolean neverAskAgain = false;
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
                // After a refusal, a false rationale means further requests will not show the
                // dialog, and one such permission marks the whole answer. Example: two permissions
                // are denied and one of them has no rationale, so neverAskAgain is true.
                neverAskAgain |= !shouldShowRequestPermissionRationale(permissions[i]);
            }
        }
        if (denied.isEmpty()) {
            dispatchGranted(listener, granted);
            return;
        }
        // Every denial sets the shared flag. onDenied and onRefused get the same list in that
        // order, and onComplete is not called on this path.
        permissionDenied = true;
        listener.onDenied(denied);
        listener.onRefused(denied);
        if (neverAskAgain) {
            permissionBlocked = true;
            listener.onNeverAskAgain(denied);
        }
    }

    private void dispatchGranted(PermissionListener listener, List<String> granted) {
        // A full grant resets both shared flags, so a permission switched on later in settings
        // clears an earlier block.
        permissionDenied = false;
        permissionBlocked = false;
        listener.onGranted(granted);
        listener.onAllGranted();
    }

    /** Opens this app's page in the system settings, where a blocked permission can be switched on. */
    protected void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", getPackageName(), null));
        // On return the screen receives REQUEST_APP_SETTINGS in onActivityResult and can check the
        // permission again there.
        startActivityForResult(intent, REQUEST_APP_SETTINGS);
    }
}
