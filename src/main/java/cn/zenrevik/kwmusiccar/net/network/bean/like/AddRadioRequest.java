/*
 * Builds a request that adds a radio album, with title, artist and cover, for a user. act is
 * preset to "add" before the constructor body runs, and init() follows all the assignments.
 */
package cn.zenrevik.kwmusiccar.net.network.bean.like;

import cn.zenrevik.kwmusiccar.net.network.bean.taa.TaaBaseRequestBean;

/**
 * 登录用户添加电台
 */
public class AddRadioRequest extends TaaBaseRequestBean {

    /**
     * All six strings share one declaration, and only act gets an initial value.
     */
    public String album_id, title, artist, cover, act = "add", source_info;

    public AddRadioRequest(String userid, String album_id, String title, String artist, String cover, String source_info) {
        this.userid = userid;
        this.album_id = album_id;
        this.title = title;
        this.artist = artist;
        this.cover = cover;
        this.source_info = source_info;
        this.init();
    }
}
