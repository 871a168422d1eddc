package com.tencent.wecar.skin.attr;

/**
 * A skinnable attribute of a view added in code: its name ("background", "textColor", "src")
 * and the resource it takes its value from.
 */
public class DynamicAttr {
    public final String attrName;
    public final int refResId;

    public DynamicAttr(String attrName, int refResId) {
        this.attrName = attrName;
        this.refResId = refResId;
    }
}
