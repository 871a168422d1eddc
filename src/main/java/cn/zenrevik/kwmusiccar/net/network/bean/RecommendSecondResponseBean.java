/*
 * Response wrapping the recommendation tabs, each RecommendTabBean holding its own list of
 * FindRecommendItem entries.
 */
package cn.zenrevik.kwmusiccar.net.network.bean;

import java.util.List;

public class RecommendSecondResponseBean extends BaseResponseBean {
    private List<RecommendTabBean> tabs;

    public List<RecommendTabBean> getTabs() {
        return tabs;
    }

    public void setTabs(List<RecommendTabBean> tabs) {
        this.tabs = tabs;
    }
}
