/*
 * Gson-mapped UI settings read from ui_cfg.json, with field initializers serving as defaults. The
 * class has only the implicit no-argument constructor, so Gson keeps each initializer for keys
 * absent from the JSON. MusicConfigManager returns a plain instance when parsing fails.
 */
package com.tencent.configcenter.bean;

import com.google.gson.annotations.SerializedName;

public class UiConfigBean extends BaseConfigBean {
    @SerializedName("play_list_top_shadow_max_height")
    int playListTopShadowMaxHeight = 10;

    @SerializedName("page_limit")
    int pageLimit = 20;

    @SerializedName("image_load_percent")
    int imageLoadPercent = 100;

    @SerializedName("screen_type")
    int screenType = 0;


    /**
     * Fields without SerializedName map to JSON keys spelled exactly as the field names, such as
     * hideDetailPageTitle or isAuth.
     */
    boolean hideDetailPageTitle = false;


    boolean customizeBackKey = false;
    boolean isAuth = false;
    boolean isFeedBackShow = false;
    boolean isHadBackKey = false;

    String bindThemeName = "";

    /**
     * The margins have no initializer and stay 0 when their keys are absent.
     */
    int topMargin;
    int bottomMargin;
    int leftMargin;
    int rightMargin;


    public boolean isAuth() {
        return isAuth;
    }

    public int getPageLimit() {
        return pageLimit;
    }

    public int getScreenType() {
        return screenType;
    }

    public boolean isCustomizeBackKey() {
        return customizeBackKey;
    }

    public boolean isFeedBackShow() {
        return isFeedBackShow;
    }

    public boolean isHadBackKey() {
        return isHadBackKey;
    }

    public boolean isHideDetailPageTitle() {
        return hideDetailPageTitle;
    }

    public int getImageLoadPercent() {
        return imageLoadPercent;
    }

    public String getBindThemeName() {
        return bindThemeName;
    }

    public int getRightMargin() {
        return rightMargin;
    }

    public int getLeftMargin() {
        return leftMargin;
    }

    public int getTopMargin() {
        return topMargin;
    }

    public int getBottomMargin() {
        return bottomMargin;
    }

    public int getPlayListTopShadowMaxHeight() {
        return playListTopShadowMaxHeight;
    }
}
