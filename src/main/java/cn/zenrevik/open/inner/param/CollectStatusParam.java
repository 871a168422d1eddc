/*
 * Carries a long sourceId and an int type, both defaulting to 0, and tags the request log as the
 * COLLECT sub-type in STATUS mode.
 */
package cn.zenrevik.open.inner.param;

import cn.zenrevik.base.log.sevicelevel.bean.CgiRequestLog;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiCollectMode;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiSubType;

public class CollectStatusParam extends BaseParam {

    private long sourceId;

    private int type;

    @Override
    public CgiRequestLog.Properties getCgiProperties() {
        CgiSubType subType = CgiSubType.COLLECT;
        subType.setMode(new CgiCollectMode("STATUS"));
        return new CgiRequestLog.Properties(subType);
    }

    public long getSourceId() {
        return sourceId;
    }

    public int getType() {
        return type;
    }

    public void setSourceId(long sourceId) {
        this.sourceId = sourceId;
    }

    public void setType(int type) {
        this.type = type;
    }
}
