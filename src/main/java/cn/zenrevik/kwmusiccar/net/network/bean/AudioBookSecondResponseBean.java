/*
 * Response holding the list of audio book tabs, which extends BaseResponseBean.
 */
package cn.zenrevik.kwmusiccar.net.network.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AudioBookSecondResponseBean extends BaseResponseBean {

    /**
     * The JSON key is tablist; the Java field is named tabs.
     */
    @SerializedName("tablist")
    private List<AudioBookTabBean> tabs;

    public List<AudioBookTabBean> getTabs() {
        return tabs;
    }

    public void setTabs(List<AudioBookTabBean> tabs) {
        this.tabs = tabs;
    }

};
