/*
 * Lets request objects report which ad type they are for.
 */
package ad.request2;

import cn.zenrevik.mod.ad.base.AdType;

/**
 * 获取广告类型
 */
public interface AdTypeProvider {
    AdType getType();
}
