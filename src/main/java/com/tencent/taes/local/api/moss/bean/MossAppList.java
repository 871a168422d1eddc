/*
 * Plain data holder that groups a list of MossAppInfo entries under a type name, with a subtitle
 * and a background image string. It does no parceling or validation, and its getters return the
 * stored references as they were set.
 */
package com.tencent.taes.local.api.moss.bean;

import java.util.List;

public class MossAppList {
    private List<MossAppInfo> appletsList;
    private String typeName;
    private String subtitle;
    private String bgImage;

    public List<MossAppInfo> getAppletsList() {
        return appletsList;
    }

    public String getBgImage() {
        return bgImage;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setAppletsList(List<MossAppInfo> appletsList) {
        this.appletsList = appletsList;
    }

    public void setBgImage(String bgImage) {
        this.bgImage = bgImage;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    /**
     * Embeds appletsList through its own toString, so the output includes each element's string
     * form, or the text null when no list was set.
     */
    @Override
    public String toString() {
        return "MossAppList{" +
                "appletsList=" + appletsList +
                ", typeName='" + typeName + '\'' +
                ", subtitle='" + subtitle + '\'' +
                ", bgImage='" + bgImage + '\'' +
                '}';
    }
}
