/*
 * Response whose tabs list is read from the JSON key tablist through @SerializedName; callers can
 * also replace it with setTabs.
 */
package cn.zenrevik.kwmusiccar.net.network.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NewsSecondResponseBean extends BaseResponseBean {

    @SerializedName(value = "tablist")
    private List<NewsTabBean> tabs;

    public List<NewsTabBean> getTabs() {
        return tabs;
    }

    public void setTabs(List<NewsTabBean> tabs) {
        this.tabs = tabs;
    }
}
