/*
 * Paged request for a music secondary-page song list: field initializers fix type to music and
 * pagesize to 30 before the constructor sets id, page and title, then init() signs.
 */
package cn.zenrevik.kwmusiccar.net.network.bean.secondary.music;

import cn.zenrevik.kwmusiccar.net.network.bean.taa.TaaBaseRequestBean;

/**
 * 音乐-二级页入参对象
 */

public class MusicSecondDetailRequestBean extends TaaBaseRequestBean {
    String type="music";
    String pagesize="30";//默认30条
    String id;//推荐榜单id  根据用户推送的分类id (如：所有音乐、所有歌手)
    String page;
    String title;

    public MusicSecondDetailRequestBean( String userId, String id,String page,String title) {
        this.userid = userId;
        this.id = id;
        this.page = page;
        this.title = title;
        init();
    }
}
