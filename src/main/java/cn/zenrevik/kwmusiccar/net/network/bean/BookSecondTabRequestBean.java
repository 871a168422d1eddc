/*
 * Builds a paged request for book listings under a second-level tab. It fixes type to "book" and
 * carries title, id, source_info and an offset/limit window.
 */
package cn.zenrevik.kwmusiccar.net.network.bean;

import cn.zenrevik.kwmusiccar.net.network.bean.taa.TaaBaseRequestBean;

public class BookSecondTabRequestBean extends TaaBaseRequestBean {

    String type = "book";
    String title;
    String id;
    int offset;
    int limit;
    String source_info;

    public BookSecondTabRequestBean(String userid, String id, String _title, String source_info, int offset, int limit) {
        this.userid = userid;
        this.title = _title;
        this.id = id;
        this.offset = offset;
        this.limit = limit;
        this.source_info = source_info;
        // Runs after every field is assigned, so anything init() reads from this object is already
        // in place.
        init();
    }


}
