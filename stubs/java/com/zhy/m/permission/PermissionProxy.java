/*
 * Stand-in for MPermissions (com.zhy.m.permission, not served): what the generated
 * "<Activity>$$PermissionProxy" class does for its activity: call the method annotated with
 * @PermissionGrant or @PermissionDenied for a request code.
 */
package com.zhy.m.permission;

public interface PermissionProxy<T> {
    void grant(T source, int requestCode);

    void denied(T source, int requestCode);

    void rationale(T source, int requestCode);

    boolean needShowRationale(int requestCode);
}
