/*
 * Paged request for the items of one mixed feed, given by mixed_id and type, with source_info and
 * an offset. init() is called after all fields are set.
 */
package cn.zenrevik.kwmusiccar.net.network.bean;

import cn.zenrevik.kwmusiccar.net.network.bean.taa.TaaBaseRequestBean;

public class MixedFlowDetailsRequestBean extends TaaBaseRequestBean{

    public static final String MIXED_USER = "mixed_user";
    /**
     * Fixed at 20. The constructor takes no limit, so each request asks for 20 entries starting at
     * offset.
     */
    int limit = 20;
    int offset;
    String source_info;
    String mixed_id;
    String type;

    public MixedFlowDetailsRequestBean(String userid, String source_info, String mixed_id, String type, int offset) {
        this.offset = offset;
        this.source_info = source_info;
        this.userid = userid;
        this.mixed_id = mixed_id;
        this.type = type;
        init();
    }
}
