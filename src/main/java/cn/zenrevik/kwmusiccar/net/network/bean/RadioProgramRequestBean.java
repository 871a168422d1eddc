/*
 * Request for an album's programs, with four constructors that each set more fields than the last;
 * each one ends with init() once its fields are set.
 */
package cn.zenrevik.kwmusiccar.net.network.bean;

import cn.zenrevik.kwmusiccar.net.network.bean.taa.TaaBaseRequestBean;

public class RadioProgramRequestBean extends TaaBaseRequestBean {

    String album_id;
    int offset;
    String sort;
    String source_info;
    int limit;
    String pagetype;



    /**
     * This constructor and the next leave offset and limit at 0 and sort and pagetype null.
     */
    public RadioProgramRequestBean(String userid, String album_id) {
        this.userid = userid;
        this.album_id = album_id;
        init();
    }
    public RadioProgramRequestBean(String userid, String album_id, String source_info) {
        this.userid = userid;
        this.album_id = album_id;
        this.source_info = source_info;
        init();
    }
    /**
     * Sets limit to 20 and pagetype to detail alongside the caller's offset; sort stays null.
     */
    public RadioProgramRequestBean(String userid, String album_id,String source_info,int offset) {
        this.userid = userid;
        this.album_id  = album_id;
        this.offset  = offset;
        this.source_info = source_info;
        limit = 20;
        pagetype = "detail";
        init();
    }

    /**
     * Same as the paged constructor above, but also sets sort from the caller.
     */
    public RadioProgramRequestBean(String userid, String album_id,String source_info,int offset,String sort) {
        this.userid = userid;
        this.album_id  = album_id;
        this.offset  = offset;
        this.source_info = source_info;
        limit = 20;
        pagetype = "detail";
        this.sort = sort;
        init();
    }
}
