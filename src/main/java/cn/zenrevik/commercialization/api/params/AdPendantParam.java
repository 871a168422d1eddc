package cn.zenrevik.commercialization.api.params;

import app.log4.CgiLog;

import app.cgi.BaseRequest;

/**
 * Request for the pendant (corner) ad.
 */
public class AdPendantParam extends BaseRequest {

    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return null;
    }
}
