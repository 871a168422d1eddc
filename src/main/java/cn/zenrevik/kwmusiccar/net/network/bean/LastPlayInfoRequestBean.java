/*
 * Request for the last play state of one resource, given by resId and resType, with source_info
 * and an optional sort. Both constructors assign every field they take and then call init() last.
 */
package cn.zenrevik.kwmusiccar.net.network.bean;

import cn.zenrevik.kwmusiccar.net.network.bean.taa.TaaBaseRequestBean;

public class LastPlayInfoRequestBean extends TaaBaseRequestBean{

    String id;
    String type;
    String source_info;
    String sort;

    public LastPlayInfoRequestBean(String userid, String resId, String resType, String source_info) {
        this.id = resId;
        this.type = resType;
        this.userid = userid;
        this.source_info = source_info;
        init();
    }

    /**
     * sort stays null under the four-argument constructor, so only this constructor sends it.
     */
    public LastPlayInfoRequestBean(String userid, String resId, String resType, String source_info, String sort) {
        this.id = resId;
        this.type = resType;
        this.userid = userid;
        this.source_info = source_info;
        this.sort = sort;
        init();
    }
}
