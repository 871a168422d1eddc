package com.tencent.taes.local.api.speech;

import android.support.annotation.Keep;

/**
 * 角色变更监听
 */
@Keep
public interface RoleChangeListener {
    /**
     * 角色切换回调方法
     *
     * @param role 最新角色
     */
    void onChangeRole(String role);
}
