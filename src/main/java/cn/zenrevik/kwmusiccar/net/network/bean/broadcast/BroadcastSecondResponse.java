/*
 * Response holding a list of tabs, read from the JSON key tablist into tabs; the list is null when
 * that key is absent.
 */
package cn.zenrevik.kwmusiccar.net.network.bean.broadcast;

import cn.zenrevik.kwmusiccar.net.network.bean.BaseResponseBean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BroadcastSecondResponse extends BaseResponseBean {


    @SerializedName("tablist")
    private List<BroadcastTabBean> tabs;

    public List<BroadcastTabBean> getTabs() {
        return tabs;
    }

    public void setTabs(List<BroadcastTabBean> tabs) {
        this.tabs = tabs;
    }
}
