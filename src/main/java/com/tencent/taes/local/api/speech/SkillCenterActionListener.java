package com.tencent.taes.local.api.speech;

import android.os.Bundle;
import android.support.annotation.Keep;

/**
 * 技能中心点击跳转事件监听
 */
@Keep
public interface SkillCenterActionListener {
    /**
     * 技能中心跳转
     */
    void openSkillCenter();

    /**
     * 从技能中心跳转到对应技能页面
     *
     * @param extras 跳转数据
     */
    void openSkillClass(Bundle extras);
}
