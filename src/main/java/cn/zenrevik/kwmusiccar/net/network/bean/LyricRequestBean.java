/*
 * Request for one song's lyrics, by song id. init() runs after song_id and userid are set, and
 * getSongId reads the id back.
 */
package cn.zenrevik.kwmusiccar.net.network.bean;

import cn.zenrevik.kwmusiccar.net.network.bean.taa.TaaBaseRequestBean;

public class LyricRequestBean extends TaaBaseRequestBean{

    String song_id;
    /**
     * The resource id comes before the user id here, the reverse of the other request
     * constructors.
     */
    public LyricRequestBean(String resId, String userId) {
        this.song_id = resId;
        this.userid = userId;
        init();
    }
    public String getSongId() {
        return song_id;
    }
}
