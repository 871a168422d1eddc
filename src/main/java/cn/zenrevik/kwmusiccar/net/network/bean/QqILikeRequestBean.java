/*
 * Deprecated request built on QqSongListRequestBean that adds dissid, with page 1 and page size 20
 * sent as strings.
 */
package cn.zenrevik.kwmusiccar.net.network.bean;

@Deprecated
public class QqILikeRequestBean extends QqSongListRequestBean {

    String dissid;
    String page = "1";
    String page_size = "20";

    public QqILikeRequestBean(String dissid, String open_id, String open_app_id, String access_token) {
        super(open_id, open_app_id, access_token);
        this.dissid = dissid;
        // The superclass constructor already ran init() before dissid was set, so it runs again
        // here once dissid is assigned.
        init();
    }
}
