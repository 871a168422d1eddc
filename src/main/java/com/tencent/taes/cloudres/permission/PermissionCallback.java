package com.tencent.taes.cloudres.permission;

/**
 * 权限申请结果回调
 */

public interface PermissionCallback {

    /**
     * 授权成功
     */
    void onPermissionGranted();

    /**
     * 授权失败
     *
     * @param extras 授权失败的权限列表
     */
    void onPermissonReject(String[] extras);

    /**
     * 授权失败，需要向用户说明权限用途时回调
     *
     * @param requestBean 本次权限申请
     * @param permissifons 授权失败的权限列表
     * @param giveUp 是否放弃授权
     */
    void shouldShowRational(RequestBean requestBean, final String[] permissifons, boolean giveUp);
}
