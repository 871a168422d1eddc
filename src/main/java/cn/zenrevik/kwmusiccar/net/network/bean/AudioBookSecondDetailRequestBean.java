/*
 * Request for a book's detail, built in either a plain form or a paging form.
 */
package cn.zenrevik.kwmusiccar.net.network.bean;

import cn.zenrevik.kwmusiccar.net.network.bean.taa.TaaBaseRequestBean;

public class AudioBookSecondDetailRequestBean extends TaaBaseRequestBean {

    String bookid;
    String source_info;
    int offset;
    int limit;
    String pagetype;

    public AudioBookSecondDetailRequestBean(String userid,String bookid,String source_info) {
        this.userid = userid;
        this.bookid = bookid;
        this.source_info = source_info;
        init();
    }

    /**
     * Paging form: the page size is fixed at 20 and pagetype at "detail". The three-argument form
     * leaves offset and limit at 0 and pagetype null.
     */
    public AudioBookSecondDetailRequestBean(String userid, String bookid, String source_info, int offset) {
        this.userid = userid;
        this.bookid = bookid;
        this.source_info = source_info;
        this.offset = offset;
        limit = 20;
        pagetype = "detail";
        // As in the other constructor, init() runs only after every field is assigned.
        init();
    }
};
