/*
 * Builds a request that carries a user id and an integer content code. Both fields are assigned
 * before the inherited init() is called, and the accessors read and write those same public
 * fields.
 */
package cn.zenrevik.kwmusiccar.net.network.bean.contentarea;

import cn.zenrevik.kwmusiccar.net.network.bean.taa.TaaBaseRequestBean;

public class ContentAreaRequestBean extends TaaBaseRequestBean {
    public ContentAreaRequestBean(String userid, int content_code) {
        this.userid = userid;
        this.content_code = content_code;
        // The superclass constructor runs before these assignments, so this explicit init() call
        // is the first inherited step that can see userid and content_code.
        init();
    }

    public int content_code;

    public int getContentCode() {
        return content_code;
    }

    public void setContentCode(int content_code) {
        this.content_code = content_code;
    }

    public String getUserId() {
        return userid;
    }

    public void setUserId(String userId) {
        this.userid = userId;
    }
}
