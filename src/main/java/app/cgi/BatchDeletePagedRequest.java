/*
 * Holds a BatchDeleteType and a list of song ids, both null by default, for a paged batch delete
 * reported as BATCH_DEL_SONGLIST, the same name BatchDeleteRequest reports.
 */
package app.cgi;

import app.log4.CgiLog.CgiProperties;
import cn.zenrevik.open.base.BatchDeleteType;

import java.util.List;

public final class BatchDeletePagedRequest extends PagedRequest<BatchDeleteRequest> {
    private BatchDeleteType deleteType;
    private List<Long> songIds;

    public final List<Long> getSongIds() {
        return this.songIds;
    }

    public final BatchDeleteType getDeleteType() {
        return this.deleteType;
    }

    @Override // app.cgi.BaseRequest
    public CgiProperties getCgiProperties() {
        return new CgiProperties("BATCH_DEL_SONGLIST");
    }
}
