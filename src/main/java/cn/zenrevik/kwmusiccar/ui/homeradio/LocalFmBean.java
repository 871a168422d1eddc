/*
 * Holds one local radio entry: a display name, an icon resource id and a LocalFmType category.
 * Every value is set in the constructor and only read through getters afterwards. The class is
 * Serializable so it can be stored in a Bundle; the nested enum lists four kinds: collected
 * stations, global categories, nationally popular stations and the local city.
 */
package cn.zenrevik.kwmusiccar.ui.homeradio;

import java.io.Serializable;

public class LocalFmBean implements Serializable {

    /**
     * 本地电台类型
     */
    public enum LocalFmType {
        FM_COLLECT,                 // 电台收藏
        FM_CATEGORY,                // 全局分类
        FM_NATIONAL,                // 全国热门
        FM_CITY                     // 所在城市
    }

    /**
     * 电台类型枚举
     */
    private LocalFmType type;

    /**
     * 对象名字
     */
    private String name;

    /**
     * 图标资源
     */
    private int iconResId;

    public LocalFmBean(String name, int iconResId, LocalFmType type) {
        this.name = name;
        this.iconResId = iconResId;
        this.type = type;
    }

    public LocalFmType getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public int getIconResId() {
        return iconResId;
    }
}
