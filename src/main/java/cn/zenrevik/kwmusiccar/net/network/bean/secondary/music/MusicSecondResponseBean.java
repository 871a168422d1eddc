/*
 * Response listing the navigation tabs of a music secondary page; Gson reads the JSON key tablist
 * into tabs, and getTabs returns that list as stored.
 */
package cn.zenrevik.kwmusiccar.net.network.bean.secondary.music;

import cn.zenrevik.kwmusiccar.net.network.bean.BaseResponseBean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 音乐--二级页的导航返回内容
 */

public class MusicSecondResponseBean extends BaseResponseBean {
    @SerializedName("tablist")
    private List<MusicTabBean>  tabs ;

    public List<MusicTabBean> getTabs() {
        return tabs;
    }

    public void setTabs(List<MusicTabBean> tabs) {
        this.tabs = tabs;
    }


}
