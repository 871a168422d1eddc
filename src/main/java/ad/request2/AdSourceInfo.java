/*
 * Carries the channel, version and request source type of an ad request as plain fields; its
 * getType always returns null, so it reports no ad type to AdTypeProvider callers.
 */
package ad.request2;

import cn.zenrevik.mod.ad.base.AdType;

/**
 * 广告来源信息
 */
public class AdSourceInfo implements AdTypeProvider {
    /**
     * 渠道
     */
    private String channel;
    /**
     * 版本号
     */
    private String version;
    /**
     * 请求来源
     */
    private int sourceType;

    public String getChannel() {
        return channel;
    }

    public int getSourceType() {
        return sourceType;
    }

    public String getVersion() {
        return version;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public AdType getType() {
        // No type is tracked here, unlike AdRequest.
        return null;
    }
}
