/*
 * Request for one music secondary-page tab's items with offset and limit paging; type is fixed to
 * music by its initializer, and init() signs only after every caller value is stored.
 */
package cn.zenrevik.kwmusiccar.net.network.bean.secondary.music;

import cn.zenrevik.kwmusiccar.net.network.bean.taa.TaaBaseRequestBean;

public class MusicSecondTabRequestBean extends TaaBaseRequestBean{
    String type="music";
    String title;
    String id;//推荐榜单id  根据用户推送的分类id (如：所有音乐、所有歌手)
    int offset;
    int limit;
    String source_info;

    public MusicSecondTabRequestBean(String userId, String id, String title, String source_info,int offset, int limit){
        this.userid = userId;
        this.title = title;
        this.id = id;
        this.offset = offset;
        this.limit = limit;
        this.source_info = source_info;
        init();
    }
}
