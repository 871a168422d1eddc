/*
 * Builds a request that adds a book for a user. act is fixed at "add" by its initializer, which
 * runs before the constructor body, so init() sees it alongside bookid and source_info.
 */
package cn.zenrevik.kwmusiccar.net.network.bean.like;

import cn.zenrevik.kwmusiccar.net.network.bean.taa.TaaBaseRequestBean;

public class AddBookRequest extends TaaBaseRequestBean {
    public String act = "add";
    public String bookid, source_info;

   public AddBookRequest(String userid, String bookid, String source_info) {
       this.userid = userid;
       this.bookid = bookid;
       this.source_info = source_info;
       this.init();
   }
}
