/*
 * Request for hot words with no fields of its own beyond the base class; the constructor only
 * calls init().
 */
package cn.zenrevik.kwmusiccar.net.network.bean;

import cn.zenrevik.kwmusiccar.net.network.bean.taa.TaaBaseRequestBean;

public class HotwordRequestBean extends TaaBaseRequestBean {

    public HotwordRequestBean() {
        init();
    }
}
