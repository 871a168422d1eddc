/*
 * Builds a request that removes a book for a user. act is fixed at "remove" by its initializer and
 * the other fields mirror the add request, with init() running after bookid and source_info are
 * set.
 */
package cn.zenrevik.kwmusiccar.net.network.bean.like;

import cn.zenrevik.kwmusiccar.net.network.bean.taa.TaaBaseRequestBean;

public class RemoveBookRequest extends TaaBaseRequestBean {
    public String act = "remove";
    public String bookid, source_info;

    public RemoveBookRequest(String userid, String bookid, String source_info) {
        this.userid = userid;
        this.bookid = bookid;
        this.source_info = source_info;
        this.init();
    }
}
