/*
 * Turns permission results into calls on the request's listener. For a forced request it shows the
 * force dialog with the full requested list whenever not every permission was granted.
 */
package com.s.xx.permissions;

import com.s.core.common.SLog;

import java.util.List;

/**
 * 动态权限申请回调
 */
class PermissionCallback implements OnPermission {

    final PermissionRequest request;


    PermissionCallback(PermissionRequest request) {
        this.request = request;
    }

    @Override
    public void hasPermission(List<String> granted, boolean isAll) {
        SLog.d("请求成功的权限组" + " granted:" + granted + ", isAll:" + isAll);
        // On a partial grant the listener is not told anything; only a forced request reacts, by
        // showing the dialog.
        if (isAll) {
            if (request.listener != null) {
                request.listener.onRequestSuccess();
            }
        } else {
            if (request.force) {
                request.forceDialog.showForcePermissionDialog(request.permissions);
            }
        }
    }

    @Override
    public void noPermission(List<String> denied, boolean quick) {
        SLog.d("请求失败的权限组" + " denied:" + denied + ", quick:" + quick);
        // The listener gets only the denied permissions, but the force dialog is given the whole
        // original request.permissions list.
        if (request.listener != null) {
            request.listener.onRequestFailed(denied);
        }
        if (request.force) {
            request.forceDialog.showForcePermissionDialog(request.permissions);
        }
    }
}
