/*
 * Signed request naming a secondary-page type; type is unannotated, so only userid and base fields
 * enter the sign.
 */
package cn.zenrevik.kwmusiccar.net.network.bean.secondary;

import cn.zenrevik.kwmusiccar.net.network.bean.taa.TaaBaseRequestBean;

public class SecondTabRequestBean extends TaaBaseRequestBean {

    protected String type;

    public SecondTabRequestBean(String userId, String type) {
        this.type = type;
        this.userid = userId;
        init();
    }
}
