/*
 * Supplies shared cache settings: DEFAULT, used by BelreTorRequest, selects cache strategy 1, a
 * cache time of 60 * 60 = 3600 and the cache path "RequestUtils".
 */
package app.adrequest;

import app.cache.CacheConfig;

public interface RequestConfig extends CacheConfig {
    RequestConfig DEFAULT = new RequestConfig() {
        @Override
        public int getCacheStrategy() {
            return 1;
        }

        @Override
        public int getCacheTime() {
            return 60 * 60;
        }

        @Override
        public String getCachePath() {
            return "RequestUtils";
        }
    };
}
