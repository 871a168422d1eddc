/*
 * Request parameters for the music VIP query: the constructor sets the inherited userid field and
 * then calls the inherited init().
 */
package cn.zenrevik.kwmusiccar.net.network.bean.vip;

import cn.zenrevik.kwmusiccar.net.network.bean.taa.TaaBaseRequestBean;

/**
 * [ 查询音乐vip 请求参数实体类 ] <br/>
 */
public class MusicVipRequestBean extends TaaBaseRequestBean {

    public MusicVipRequestBean(String userId) {
        this.userid = userId;
        init();
    }
}
