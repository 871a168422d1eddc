/*
 * Field-less request that only reports the BATCH_DEL_SONGLIST name through getCgiProperties.
 */
package app.cgi;

import app.log4.CgiLog.CgiProperties;

public final class BatchDeleteRequest extends BaseRequest {

    @Override // app.cgi.BaseRequest
    public CgiProperties getCgiProperties() {
        return new CgiProperties("BATCH_DEL_SONGLIST");
    }
}
