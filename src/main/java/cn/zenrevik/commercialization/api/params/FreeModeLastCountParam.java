/*
 * Request type with no fields of its own; its getCgiProperties override returns null.
 */
package cn.zenrevik.commercialization.api.params;

import app.log4.CgiLog;

import app.cgi.BaseRequest;

public class FreeModeLastCountParam extends BaseRequest {

    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return null;
    }
}
