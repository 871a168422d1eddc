/*
 * Request for book info by bookid, chapters and title for a user. open_id is a fixed field value
 * that the constructor does not take, and init() runs last.
 */
package cn.zenrevik.kwmusiccar.net.network.bean;

import cn.zenrevik.kwmusiccar.net.network.bean.taa.TaaBaseRequestBean;

public class QqBookInfoRequestBean extends TaaBaseRequestBean {

    String bookid;
    String chapters;
    String title;
    String source_info;
    String open_id = "YOUR_OPEN_ID";

    public QqBookInfoRequestBean(String userid, String bookid, String chapters, String title, String source_info) {
        this.bookid = bookid;
        this.chapters = chapters;
        this.userid = userid;
        this.title = title;
        this.source_info = source_info;
        init();
    }
}
