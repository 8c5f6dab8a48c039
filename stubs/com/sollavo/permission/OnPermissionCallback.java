package com.sollavo.permission;

import java.util.List;

/** Stand-in for the account SDK (not the real SDK): the outcome of a permission request. */
public interface OnPermissionCallback {
    void onGranted(List<String> permissions, boolean all);

    void onDenied(List<String> permissions, boolean never);
}
