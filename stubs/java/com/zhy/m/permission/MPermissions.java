/*
 * Stand-in for MPermissions (com.zhy.m.permission, not served): hands Android's answer to a
 * permission request to the activity's generated "<Activity class>$$PermissionProxy", which calls
 * its @PermissionGrant or @PermissionDenied method for the request code.
 */
package com.zhy.m.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

public final class MPermissions {
    private static final String PROXY_SUFFIX = "$$PermissionProxy";

    private MPermissions() {
    }

    /** Calls the grant method when every permission was granted, otherwise the denied one. */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                                  int[] grantResults) {
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        PermissionProxy<Object> proxy = proxyOf(activity);
        if (granted) {
            proxy.grant(activity, requestCode);
        } else {
            proxy.denied(activity, requestCode);
        }
    }

    @SuppressWarnings("unchecked")
    private static PermissionProxy<Object> proxyOf(Object source) {
        String name = source.getClass().getName() + PROXY_SUFFIX;
        try {
            return (PermissionProxy<Object>) Class.forName(name).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no permission proxy " + name, e);
        }
    }
}
