/*
 * Base for callers who care only about success. Both failure callbacks do nothing, so subclasses
 * implement just onPermissionGranted.
 */
package com.tencent.taes.cloudres.permission;

/**
 * 权限授权成功回调
 *
 */

public abstract class SuccessCallback implements PermissionCallback {

    /**
     * 授权失败
     */
    @Override
    public void onPermissonReject(String[] permissions) {

    }

    @Override
    public void shouldShowRational(RequestBean request, String[] extras, boolean giveUp) {

    }


}
