/*
 * Paged news tab request in which both offset and limit come from the caller, and type is always
 * news. The constructor takes id before title and source_info before the paging numbers, so
 * argument order matters.
 */
package cn.zenrevik.kwmusiccar.net.network.bean;

import cn.zenrevik.kwmusiccar.net.network.bean.taa.TaaBaseRequestBean;

public class NewsSecondTabRequestBean extends TaaBaseRequestBean {
    String id;
    String title;
    String type = "news";
    int offset;
    int limit;
    String source_info;

    public NewsSecondTabRequestBean(String userid, String id, String title, String source_info,int offset,int limit) {
        this.userid = userid;
        this.title = title;
        this.id = id;
        this.offset = offset;
        this.limit = limit;
        this.source_info = source_info;
        init();
    }
}
