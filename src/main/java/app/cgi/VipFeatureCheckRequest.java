/*
 * Pairs a VipFeatureType with a ticket string and reports a PAY_TASK call with pay task query type
 * CHECK_VIP_FEATURE. Neither field enters the reported properties, so every instance reports the
 * same name and query type.
 */
package app.cgi;

import app.log4.CgiLog.CgiProperties;
import cn.zenrevik.open.VipFeatureType;

public class VipFeatureCheckRequest extends BaseRequest {
    private VipFeatureType feature;
    private String ticket;

    public String getTicket() {
        return this.ticket;
    }

    public VipFeatureType getFeature() {
        return this.feature;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public void setFeature(VipFeatureType vipFeatureType) {
        this.feature = vipFeatureType;
    }

    @Override
    public CgiProperties getCgiProperties() {
        return new CgiProperties("PAY_TASK").putPayTaskQueryType("CHECK_VIP_FEATURE");
    }
}
