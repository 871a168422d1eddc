package com.tencent.taes.cloudres.permission;

/**
 * 权限授权失败回调
 *
 */

public abstract class FailedCallBack implements PermissionCallback {

    /**
     * 授权成功时不做处理
     */
    @Override
    public void onPermissionGranted() {

    }
}
