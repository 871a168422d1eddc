/*
 * Paged request by dissid with an offset from the caller, limit fixed at 20 and all_status fixed
 * at 1; init() runs once the caller's values are set.
 */
package cn.zenrevik.kwmusiccar.net.network.bean;

import cn.zenrevik.kwmusiccar.net.network.bean.taa.TaaBaseRequestBean;

public class PlayListRequstBean extends TaaBaseRequestBean {

    String dissid;
    String source_info;
    int offset;
    int limit = 20;
    int all_status = 1;
    public PlayListRequstBean( String userid,String dissid,int offset,String source_info) {
        this.userid = userid;
        this.dissid = dissid;
        this.offset = offset;
        this.source_info = source_info;
        init();
    }
}
