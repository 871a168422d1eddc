/*
 * Paging request for a broadcast list: the token goes into the inherited userid field, offset and
 * limit choose the page, and id, the coordinates and source_info narrow the query.
 */
package cn.zenrevik.kwmusiccar.net.network.bean.broadcast;

import cn.zenrevik.kwmusiccar.net.network.bean.taa.TaaBaseRequestBean;

public class BroadcastListRequest extends TaaBaseRequestBean {
    public int offset;
    public int limit;


    public String id;

    public String latitude;
    public String longitude;

    public String source_info;

    /**
     * The parameters run longitude then latitude, the reverse of the field order, so callers must
     * pass them in that order; both coordinates are kept as strings.
     */
    public BroadcastListRequest(String token, String sourceInfo, int offset, int limit,
                                String id, String longitude, String latitude) {
        this.userid = token;
        this.offset = offset;
        this.limit = limit;
        this.id = id;
        this.latitude = latitude;
        this.longitude = longitude;
        this.source_info = sourceInfo;

        init();
    }
}
