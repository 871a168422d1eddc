package cn.zenrevik.commercialization.api.params;

import app.log4.CgiLog;

import app.cgi.BaseRequest;

/**
 * Request for the ads of one slot; the position is the slot id.
 */
public class AdPopupParam extends BaseRequest {
    private int position;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return null;
    }
}
