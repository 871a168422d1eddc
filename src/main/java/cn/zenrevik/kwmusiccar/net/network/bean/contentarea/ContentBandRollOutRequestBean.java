/*
 * Builds a request for one area's content band. It sets the area serial id and the user id, then
 * calls the inherited init() once both hold their values.
 */
package cn.zenrevik.kwmusiccar.net.network.bean.contentarea;

import cn.zenrevik.kwmusiccar.net.network.bean.taa.TaaBaseRequestBean;

public class ContentBandRollOutRequestBean extends TaaBaseRequestBean {

    public ContentBandRollOutRequestBean(int area_serial_id, String userId) {
        this.area_serial_id = area_serial_id;
        this.userid = userId;
        init();
    }

    public int area_serial_id;

}
