/*
 * Value object for one request. Its fields are final and set once by the constructor, and the
 * permissions array is kept by reference, so later writes to the caller's array show through.
 */
package com.s.xx.permissions;

import java.util.List;

/**
 * 一次动态权限申请: 申请的权限、结果监听、是否强制, 以及强制时再次弹出说明框的对象
 */
final class PermissionRequest {

    interface Listener {
        void onRequestSuccess();

        void onRequestFailed(List<String> denied);
    }

    interface ForceDialog {
        void showForcePermissionDialog(String[] permissions);
    }

    final String[] permissions;
    final Listener listener;
    final boolean force;
    final ForceDialog forceDialog;

    PermissionRequest(String[] permissions, Listener listener, boolean force, ForceDialog forceDialog) {
        this.permissions = permissions;
        this.listener = listener;
        this.force = force;
        this.forceDialog = forceDialog;
    }
}
