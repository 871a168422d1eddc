/*
 * Carries an album id and an operation code (OP_ADD or OP_DELETE) and tags the request log as the
 * COLLECT sub-type in ALBUM mode.
 */
package cn.zenrevik.open.inner.param;

import cn.zenrevik.base.log.sevicelevel.bean.CgiRequestLog;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiCollectMode;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiSubType;

public class CollectAlbumParam extends BaseParam {

    public static final int OP_ADD = 1;

    public static final int OP_DELETE = 2;

    private String id;

    private int op;

    @Override
    public CgiRequestLog.Properties getCgiProperties() {
        CgiSubType subType = CgiSubType.COLLECT;
        subType.setMode(new CgiCollectMode("ALBUM"));
        return new CgiRequestLog.Properties(subType);
    }

    public String getId() {
        return id;
    }

    public int getOp() {
        return op;
    }

    /**
     * Maps 1 to "ADD" and 2 to "DEL" in upper case; any other value, including an unset op of 0,
     * gives "".
     */
    public String getOpName() {
        switch (op) {
            case OP_ADD:
                return "ADD";

            case OP_DELETE:
                return "DEL";

            default:
                return "";
        }
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOp(int op) {
        this.op = op;
    }
}
