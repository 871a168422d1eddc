/*
 * Request parameters for fetching recommended items of one type by page and offset. init() is
 * called only after every field, including the inherited userid, is assigned.
 */
package cn.zenrevik.kwmusiccar.net.network.bean;

import cn.zenrevik.kwmusiccar.net.network.bean.taa.TaaBaseRequestBean;

public class FindRecommendRequestBean extends TaaBaseRequestBean{

    int offset;
    int page = 0;
    String type;

    public FindRecommendRequestBean(String userid, String type, int page, int offset) {
        this.userid = userid;
        this.type = type;
        this.offset = offset;
        this.page = page;
        init();
    }
}
