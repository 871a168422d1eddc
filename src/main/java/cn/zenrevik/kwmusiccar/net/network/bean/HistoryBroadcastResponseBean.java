/*
 * Paged broadcast history response: total, count, limit and offset describe the window, and items
 * holds the entries. The accessor names differ from the JSON key items: getList reads it and
 * setBroadcastList writes it.
 */
package cn.zenrevik.kwmusiccar.net.network.bean;

import java.util.List;

public class HistoryBroadcastResponseBean extends BaseResponseBean {

    int total;
    int count;
    int limit;
    int offset;
    List<HistoryBroadcastItemBean> items;

    public int getTotal() {
        return total;
    }

    public int getCount() {
        return count;
    }

    public int getLimit() {
        return limit;
    }

    public int getOffset() {
        return offset;
    }

    /**
     * Returns null when the response had no items key.
     */
    public List<HistoryBroadcastItemBean> getList() {
        return items;
    }

    public void setBroadcastList(List<HistoryBroadcastItemBean> items) {
        this.items = items;
    }



}
