/*
 * Request for the detail of a recommended item. It is keyed by docid and type, with title and
 * source_info alongside, and runs init() after all fields are assigned.
 */
package cn.zenrevik.kwmusiccar.net.network.bean;

import cn.zenrevik.kwmusiccar.net.network.bean.taa.TaaBaseRequestBean;

public class FindRecommendDetailRequestBean extends TaaBaseRequestBean {

    String docid;
    String type;
    String title;
    String source_info;

    public FindRecommendDetailRequestBean(String userid, String docid, String type, String title, String source_info) {
        this.userid = userid;
        this.docid = docid;
        this.type = type;
        this.title = title;
        this.source_info = source_info;
        init();
    }

}
