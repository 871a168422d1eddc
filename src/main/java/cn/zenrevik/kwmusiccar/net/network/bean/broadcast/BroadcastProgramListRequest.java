/*
 * Request for one station's program schedule, keyed by id, type, schedule_day and source_info.
 * Unlike the other requests it sets no userid before init() runs.
 */
package cn.zenrevik.kwmusiccar.net.network.bean.broadcast;

import cn.zenrevik.kwmusiccar.net.network.bean.taa.TaaBaseRequestBean;

public class BroadcastProgramListRequest extends TaaBaseRequestBean {
    public int id;
    public String type;
    public String source_info;
    public String schedule_day;

    /**
     * The parameter order is id, type, schedule_day, then source_info, which differs from the
     * field order.
     */
    public BroadcastProgramListRequest(int id, String type, String schedule_day, String source_info) {
        this.id = id;
        this.type = type;
        this.schedule_day = schedule_day;
        this.source_info = source_info;

        init();
    }

    public String getSource_info() {
        return source_info;
    }
}
