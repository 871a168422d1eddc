/*
 * Request carrying a user id and an integer mood; init() is called only after both fields are
 * assigned.
 */
package cn.zenrevik.kwmusiccar.net.network.bean;

import cn.zenrevik.kwmusiccar.net.network.bean.taa.TaaBaseRequestBean;

public class MoodRequestBean extends TaaBaseRequestBean {
    int mood;
    public MoodRequestBean(String userid, int mood) {
        this.userid = userid;
        this.mood = mood;
        init();
    }
}
