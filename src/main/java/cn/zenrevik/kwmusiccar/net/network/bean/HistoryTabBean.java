/*
 * A TabBean that also carries a list of HistoryTabItemBean entries. The list is null until setList
 * is called or the JSON supplies it.
 */
package cn.zenrevik.kwmusiccar.net.network.bean;

import java.util.List;

public class HistoryTabBean extends TabBean {
    private List<HistoryTabItemBean> list;

    public List<HistoryTabItemBean> getList() {
        return list;
    }

    public void setList(List<HistoryTabItemBean> list) {
        this.list = list;
    }
}
