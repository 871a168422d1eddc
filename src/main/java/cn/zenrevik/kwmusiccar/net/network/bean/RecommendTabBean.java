/*
 * Tab that extends TabBean with the list of recommended items shown under it.
 */
package cn.zenrevik.kwmusiccar.net.network.bean;

import java.util.List;

public class RecommendTabBean extends TabBean {
    private List<FindRecommendItem> list;

    public List<FindRecommendItem> getList() {
        return list;
    }

    public void setList(List<FindRecommendItem> list) {
        this.list = list;
    }
}
