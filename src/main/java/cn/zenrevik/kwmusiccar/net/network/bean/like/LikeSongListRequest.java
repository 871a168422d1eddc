/*
 * Builds a paged request for a user's liked song lists. The constructor takes offset before limit,
 * the reverse of their declaration order, then calls init().
 */
package cn.zenrevik.kwmusiccar.net.network.bean.like;

import cn.zenrevik.kwmusiccar.net.network.bean.taa.TaaBaseRequestBean;

public class LikeSongListRequest extends TaaBaseRequestBean {

    public int limit, offset;

   public LikeSongListRequest(String userid, int offset, int limit) {
        this.userid = userid;
        this.offset = offset;
        this.limit = limit;
        this.init();
    }
}
