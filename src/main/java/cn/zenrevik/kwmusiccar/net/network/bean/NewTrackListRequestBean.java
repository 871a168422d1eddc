/*
 * Paged request filtered by tag, with an offset from the caller and a fixed limit of 20; init()
 * runs once tag, offset and source_info are assigned.
 */
package cn.zenrevik.kwmusiccar.net.network.bean;

import cn.zenrevik.kwmusiccar.net.network.bean.taa.TaaBaseRequestBean;

/**
 * 最新专辑列表
 */
public class NewTrackListRequestBean extends TaaBaseRequestBean {

    String tag;
    String source_info;
    int offset = 0;
    int limit = 20;


    public NewTrackListRequestBean(String userid, String tag, String source_info, int offset) {
        this.userid = userid;
        this.tag = tag;
        this.offset = offset;
        this.source_info = source_info;
        init();
    }
}
