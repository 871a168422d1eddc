/*
 * Builds a request for an area's entry list from its serial id alone, with no user id set, then
 * calls the inherited init().
 */
package cn.zenrevik.kwmusiccar.net.network.bean.contentarea;

import cn.zenrevik.kwmusiccar.net.network.bean.taa.TaaBaseRequestBean;

public class EntryListRequestBean extends TaaBaseRequestBean {

    public EntryListRequestBean(int area_serial_id) {
        this.area_serial_id = area_serial_id;
        init();
    }

    public int area_serial_id;

}
