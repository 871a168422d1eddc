/*
 * Serializable description of one skin: display text, thumbnail, remote and local addresses, and
 * the rule that decides whether two packs count as the same.
 */
package cn.zenrevik.mod.skin;

import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.kwmusiccar.KwApp;

import java.io.Serializable;

public class SkinPack implements Serializable {

    private String name;
    private String thumbUrl;
    private String desc;
    private String remoteUrl;
    private String key;

    private int matchType;

    private String keyword;

    private long timestamp; // 时间戳
    private int order; // 优先级

    private String localUrl;

    private boolean enabled;

    /**
     * Picks the address by screen orientation: portrait returns remoteUrl and any other
     * orientation returns localUrl.
     */
    public String getUrl() {
        if (ScreenUtils.isPortrait(true, KwApp.getInstance())) {
            return remoteUrl;
        }
        return localUrl;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof SkinPack) {
            SkinPack pack = (SkinPack) obj;
            // Equality follows this pack's matchType, not the other's: type 1 equals any pack
            // whose type is also 1, type 2 compares key and type 3 compares keyword, and a null
            // field on this side never matches. For example a type 2 pack with key "a" equals a
            // type 3 pack with key "a", but not the reverse, because the type 3 side compares
            // keywords.
            switch (matchType) {
                case 1:
                    return pack.getMatchType() == 1;
                case 2:
                    return key != null && key.equals(pack.key);
                case 3:
                    return keyword != null && keyword.equals(pack.keyword);
                default:
                    // Unknown match types equal only the same instance.
                    return pack == this;
            }
        }
        return false;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getDesc() {
        return desc;
    }

    public String getKey() {
        return key;
    }

    public int getMatchType() {
        return matchType;
    }

    public int getOrder() {
        return order;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    public void setMatchType(int matchType) {
        this.matchType = matchType;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setOrder(int order) {
        this.order = order;
    }
}
