/*
 * Request for a page of news under a named item and tab. Paging is sent as strings, with page from
 * the caller and pagesize fixed at 30, and type is always news.
 */
package cn.zenrevik.kwmusiccar.net.network.bean;

import cn.zenrevik.kwmusiccar.net.network.bean.taa.TaaBaseRequestBean;

public class NewsSecondDetailRequestBean extends TaaBaseRequestBean {
    String type = "news";
    String page;
    String pagesize = "30";//一次30条
    String item_name;
    String tab_title;
    String source_info;

    public NewsSecondDetailRequestBean(String userid, String item_name, String page, String tab_title, String source_info) {
        this.userid = userid;
        this.item_name = item_name;
        this.page = page;
        this.tab_title = tab_title;
        this.source_info = source_info;
        init();
    }
}
