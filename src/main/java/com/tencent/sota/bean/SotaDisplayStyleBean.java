/*
 * Display options for a release: title, notes and a silent-upgrade flag.
 */
package com.tencent.sota.bean;

import android.support.annotation.Keep;

@Keep
public class SotaDisplayStyleBean {

    public String releaseTitle; // 发布标题
    public String releaseNote; // 更新日志
    public boolean silentUpgrade; // 后台静默更新标记 true: 表示后台静默更新, false: 普通更新流程

    /**
     * 创建一个空的样式
     */
    public static SotaDisplayStyleBean createEmptyBean() {
        // Uses empty strings instead of null, so copying the fields never spreads nulls.
        SotaDisplayStyleBean bean = new SotaDisplayStyleBean();
        bean.releaseTitle = "";
        bean.releaseNote = "";
        bean.silentUpgrade = false;
        return bean;
    }
}
