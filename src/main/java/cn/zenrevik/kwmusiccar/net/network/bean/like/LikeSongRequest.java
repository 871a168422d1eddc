/*
 * Builds a paged request for the songs of one list, identified by dissid, for a user. It sets
 * offset, limit and the source string, all package-private, before calling the inherited init().
 */
package cn.zenrevik.kwmusiccar.net.network.bean.like;

import cn.zenrevik.kwmusiccar.net.network.bean.taa.TaaBaseRequestBean;

/**
 * 用户喜欢歌曲列表
 */
public class LikeSongRequest extends TaaBaseRequestBean {
    int limit, offset;
    String dissid;
    String source_info;

    public LikeSongRequest(String userid, String dissid, String source_info, int offset, int limit) {
        this.userid = userid;
        this.dissid = dissid;
        this.offset = offset;
        this.limit = limit;
        this.source_info = source_info;
        this.init();
    }


}
