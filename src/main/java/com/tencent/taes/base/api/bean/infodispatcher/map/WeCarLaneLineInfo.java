/*
 * Describes lane-line guidance: a show flag plus arrow, flag and property strings. Equality and
 * hashing cover all four fields.
 */
package com.tencent.taes.base.api.bean.infodispatcher.map;

import com.tencent.taes.base.api.bean.infodispatcher.base.WeCarBaseBean;

import java.util.Objects;

public class WeCarLaneLineInfo extends WeCarBaseBean {
    /**
     * 是否显示
     */
    public boolean isShow;
    /**
     * 车道数据拼接的字符串
     * 示例：20_0_3:20_4_7
     * 数据为空时，隐藏车道线
     * 数据字段说明：
     * 从左往右的某个车道数据组成为：转向信息_道路限行信息_车道线信息，多个车道通过冒号区分，用下划线区分字段
     * 车道限行信息：各个字段之间通过下划线区分
     * 例：“前进、限行小车”，“左转”，“左右转”三车道，表示为
     * 21_3_255_255_0_0_0:
     */
    public String arrow;
    /**
     * 高亮 arrowID 标识
     */
    public String flag;

    /**
     * This field has no documentation. It still takes part in equals and hashCode like the other
     * three.
     */
    public String property;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof WeCarLaneLineInfo)) return false;
        WeCarLaneLineInfo that = (WeCarLaneLineInfo) o;
        // The string fields go through the inherited null-tolerant helper, so two null arrows
        // match. Objects.hash also accepts nulls, which keeps hashCode consistent with equals.
        return this.isShow == that.isShow
                && equals(arrow, that.arrow)
                && equals(flag, that.flag)
                && equals(property, that.property);
    }

    @Override
    public int hashCode() {
        return Objects.hash(isShow, arrow, flag, property);
    }
}
