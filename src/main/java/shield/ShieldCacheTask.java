/*
 * Runs as a job that loads shield XML and hands the parsed map of element names to showAd values
 * to the stats manager. call builds the request URL and a cache key, and applies any cached copy
 * first. It downloads when nothing is cached, or when readCache set fromCache because of a cache
 * hit on a non-Wi-Fi network. Responses of at least two bytes are applied and cached. readCache
 * must run before fromCache is checked, since it sets that field.
 */
package shield;

import android.text.TextUtils;

import adurl.AdUrlManagerUtils;

import app.bus.MessageManager;
import app.cache.CacheManager;
import app.http3.HttpSessionWrapper;
import app.log.LogUtil;
import app.player5.ServiceLocator;

import cn.zenrevik.base.util.NetworkUtils;

public class ShieldCacheTask extends MessageManager.Subscriber {
    private boolean force;
    private boolean fromCache = false;

    public ShieldCacheTask(boolean force) {
        this.force = force;
    }

    private byte[] readCache(String key) {
        byte[] infos = null;
        if (!TextUtils.isEmpty(key)) {
            boolean ret = CacheManager.getInstance().contains("SHIELD_CACHE", key);
            // Mobile here means a network is available and it is not Wi-Fi.
            boolean isMobile = NetworkUtils.isNetworkAvailable() && !NetworkUtils.isWifi();

            if (ret && isMobile) {
                fromCache = true;
            } else {
                fromCache = false;
            }
            // The bytes are read even when contains was false, so a null result is what marks a
            // miss.
            infos = CacheManager.getInstance().getBytes("SHIELD_CACHE", key);
        }
        return infos;
    }

    private void applyShield(byte[] infos) {
        ShieldXmlHandler handler = ShieldXmlParser.parse(infos);
        if (handler != null && handler.adMap != null) {
            MessageManager.getInstance().cancelSubscriber(new MessageManager.Subscriber() {
                @Override
                public void call() {
                    ServiceLocator.getStatsMgr().setShieldMap(handler.adMap);
                }
            });
        }
    }

    @Override
    public void call() {
        String url = AdUrlManagerUtils.buildShieldInfoUrl(true, force);
        String key = AdUrlManagerUtils.buildShieldInfoUrl(false, force);
        // Both the URL and the key must be non-empty, or nothing is read or fetched.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(key)) return;
        LogUtil.logInfo("ShieldInfo", "ShieldInfo xml Url:"+url);
        byte[] infos = null;

        boolean isExist = false;
        infos = readCache(key);
        if (infos != null) isExist = true;

        if (isExist) {
            applyShield(infos);
        }

        // A cache hit on Wi-Fi, or with no network, skips the download.
        if (!isExist || fromCache) {
            HttpSessionWrapper session = new HttpSessionWrapper();
            session.setTimeout(1000 * 10);
            infos = session.getBytes(url);

            // Responses shorter than 2 bytes are dropped. A null response goes to applyShield,
            // which returns early because parse gives null.
            if (infos != null && infos.length < 2) {
                infos = null;
            } else {
                applyShield(infos);
            }

            // Only responses kept above are cached.
            if (infos != null) {
                CacheManager.getInstance().putBytes("SHIELD_CACHE", 3600, 2, key, infos);
            }
        }
    }
}
