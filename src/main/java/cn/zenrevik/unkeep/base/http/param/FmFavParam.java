package cn.zenrevik.unkeep.base.http.param;

import cn.zenrevik.base.log.sevicelevel.bean.CgiRequestLog;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiFmMode;
import cn.zenrevik.base.log.sevicelevel.bean.cgi.CgiSubType;

/**
 * Holds a favorite id and three int settings for an FM favorite request and builds log properties
 * with the FM sub-type tagged FAV. The fields are set through chainable setters and read back
 * through getters, and buildProperties uses none of them.
 */
public class FmFavParam implements IHttpParam {

    /**
     * Null until setFavId is called.
     */
    private String favId;
    /**
     * These ints stay 0 until set, and no setter limits their values.
     */
    private int favType;
    private int favFlag;
    private int favOrder;


    @Override
    public CgiRequestLog.Properties buildProperties() {
        // The mode FAV is set on the sub-type before it is wrapped in the returned properties.
        CgiSubType hot_hop = CgiSubType.FM;
        hot_hop.setMode(new CgiFmMode("FAV"));
        return new CgiRequestLog.Properties(hot_hop);
    }


    public String getFavId() {
        return favId;
    }

    public int getFavOrder() {
        return favOrder;
    }

    public int getFavType() {
        return favType;
    }

    public int getFavFlag() {
        return favFlag;
    }

    /**
     * Every setter here returns this, so all four values can be set in one chained expression in
     * any order.
     */
    public FmFavParam setFavId(String favId) {
        this.favId = favId;
        return this;
    }

    public FmFavParam setFavOrder(int favOrder) {
        this.favOrder = favOrder;
        return this;
    }

    public FmFavParam setFavType(int favType) {
        this.favType = favType;
        return this;
    }

    public FmFavParam setFavFlag(int favFlag) {
        this.favFlag = favFlag;
        return this;
    }
}
