/*
 * Static factory that returns a new BelreTorParser bound to the given AdType on each call.
 */
package app.ad;

import cn.zenrevik.mod.ad.base.AdType;

public class MelreRoFactory {

    public static BelreTorParser create(AdType adType) {
        BelreTorParser parser = new BelreTorParser(adType);
        return parser;
    }
}
