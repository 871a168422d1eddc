/*
 * Response wrapping the list of radio tabs.
 */
package cn.zenrevik.kwmusiccar.net.network.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RadioSecondResponseBean extends BaseResponseBean {
    /**
     * Gson fills this list from the JSON key "tablist", so renaming the field does not change the
     * key it reads.
     */
    @SerializedName("tablist")
    private List<RadioTabBean> tabs;

    public List<RadioTabBean> getTabs() {
        return tabs;
    }

    public void setTabs(List<RadioTabBean> tabs) {
        this.tabs = tabs;
    }
}
