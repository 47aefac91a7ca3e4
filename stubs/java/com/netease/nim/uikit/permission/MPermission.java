/*
 * Stand-in for the IM UI kit's runtime-permission helper (not served): asks Android for the
 * permissions through ActivityCompat and logs the answers.
 */
package com.netease.nim.uikit.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

public final class MPermission {
    private static final String TAG = "MPermission";
    public static final int REQUEST_CODE = 100;

    private final Activity activity;
    private String[] permissions = new String[0];

    private MPermission(Activity activity) {
        this.activity = activity;
    }

    public static MPermission with(Activity activity) {
        return new MPermission(activity);
    }

    public MPermission permissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public void request() {
        ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
    }

    public static void printMPermissionResult(boolean preRequest, Activity activity, String[] permissions) {
        for (String permission : permissions) {
            boolean granted = ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
            Log.i(TAG, (preRequest ? "before request " : "after request ") + permission + (granted ? " granted" : " denied"));
        }
    }

    /**
     * Only logs each answer, whereas the IM kit's own MPermission also calls the activity's
     * methods annotated for a granted or denied result of that request code, so nothing here
     * reacts to the answer.
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            Log.i(TAG, activity.getClass().getSimpleName() + " " + permissions[i]
                    + (grantResults[i] == PackageManager.PERMISSION_GRANTED ? " granted" : " denied"));
        }
    }
}
