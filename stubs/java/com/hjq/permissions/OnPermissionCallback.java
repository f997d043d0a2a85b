package com.hjq.permissions;

import java.util.List;

/**
 * Stand-in for XXPermissions' result callback (library not served by the registries).
 */
public interface OnPermissionCallback {

    /** The permissions that are granted; all is true when every requested one is. */
    void onGranted(List<String> granted, boolean all);

    /** The permissions that are denied; never is true when the system will not ask again. */
    void onDenied(List<String> denied, boolean never);
}
