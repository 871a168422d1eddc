/*
 * Builds a news batch request from a user id, a document id and a source string, then calls the
 * inherited init() once all three are set.
 */
package cn.zenrevik.kwmusiccar.net.network.bean.contentarea;

import cn.zenrevik.kwmusiccar.net.network.bean.taa.TaaBaseRequestBean;

public class NewsBatchRequestBean extends TaaBaseRequestBean {
    public String doc_id;
    public String source_info;

    public NewsBatchRequestBean(String userid, String doc_id, String source_info) {
        this.userid = userid;
        this.doc_id = doc_id;
        this.source_info = source_info;
        init();
    }

    public String getDocId() {
        return doc_id;
    }

    /**
     * The setter keeps the underscore while the getter does not. source_info has no accessor and
     * is reached through its public field.
     */
    public void setDoc_id(String doc_id) {
        this.doc_id = doc_id;
    }

    public String getUserId() {
        return userid;
    }

    public void setUserId(String userId) {
        this.userid = userId;
    }

}
