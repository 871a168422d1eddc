/*
 * Defines named cache categories, each giving a cache name, a unit length in seconds and a unit
 * count. Default methods adapt them to CacheConfig: the path is the name, the cache time is the
 * unit seconds and the strategy is the unit count. CacheManager.putWithType passes the same three
 * values as the type, expires and version, so changing a constant changes what callers store.
 */
package app.cache;

public interface CacheType extends CacheConfig {
    /**
     * As a request cache: the cache name, the unit seconds and the unit count.
     */
    @Override
    default String getCachePath() {
        // Each default method returns one of the three abstract values as is, without combining
        // them.
        return getCacheName();
    }

    @Override
    default int getCacheTime() {
        return getUnitSeconds();
    }

    @Override
    default int getCacheStrategy() {
        return getUnitCount();
    }

    /**
     * Unit of 24 * 3600 = 86400 seconds with a count of 1.
     */
    CacheType QUKU = new CacheType() {

        @Override
        public int getUnitCount() {
            return 1;
        }

        @Override
        public int getUnitSeconds() {
            return 24 * 3600;
        }

        @Override
        public String getCacheName() {
            return "QUKU_CACHE";
        }
    };

    /**
     * Unit of 30 * 24 * 3600 = 2592000 seconds with a count of 2; ARTIST_PIC uses the same pair.
     */
    CacheType LYRICS = new CacheType() {
        @Override
        public int getUnitCount() {
            return 2;
        }

        @Override
        public int getUnitSeconds() {
            return 30 * 24 * 3600;
        }

        @Override
        public String getCacheName() {
            return "LYRICS_CACHE";
        }
    };
    CacheType ARTIST_PIC = new CacheType() {
        @Override
        public int getUnitCount() {
            return 2;
        }

        @Override
        public int getUnitSeconds() {
            return 30 * 24 * 3600;
        }

        @Override
        public String getCacheName() {
            return "ARTISTPIC_CACHE";
        }
    };
    /**
     * Hour-long unit of 3600 seconds with a count of 24.
     */
    CacheType CONFIG = new CacheType() {
        @Override
        public int getUnitCount() {
            return 24;
        }

        @Override
        public int getUnitSeconds() {
            return 1 * 3600;
        }

        @Override
        public String getCacheName() {
            return "CONFIG_CACHE";
        }
    };
    /**
     * Unit of 86400 seconds with a count of 7.
     */
    CacheType SMALL_PIC = new CacheType() {
        @Override
        public int getUnitCount() {
            return 7;
        }

        @Override
        public int getUnitSeconds() {
            return 1 * 24 * 3600;
        }

        @Override
        public String getCacheName() {
            return "SMALLPIC_CACHE";
        }
    };
    CacheType MV_PIC = new CacheType() {
        @Override
        public int getUnitCount() {
            return 6;
        }

        @Override
        public int getUnitSeconds() {
            return 30 * 24 * 3600;
        }

        @Override
        public String getCacheName() {
            return "MVPIC_CACHE";
        }
    };
    CacheType AI_EFFECT = new CacheType() {
        @Override
        public int getUnitCount() {
            return 1;
        }

        @Override
        public int getUnitSeconds() {
            return 30 * 24 * 3600;
        }

        @Override
        public String getCacheName() {
            return "AI_EFFECT_CACHE";
        }
    };
    /**
     * Unit of 3600 seconds with a count of 6, the same count as MV_PIC but with a far shorter
     * unit.
     */
    CacheType CLOUD_MUSIC_LIST = new CacheType() {
        @Override
        public int getUnitCount() {
            return 6;
        }


        @Override
        public int getUnitSeconds() {
            return 3600;
        }

        @Override
        public String getCacheName() {
            return "CLOUD_MUSICLIST_BY_PID";
        }
    };

    /**
     * Every constant above implements these three; the CacheConfig getters come from them.
     */
    int getUnitCount();
    int getUnitSeconds();
    String getCacheName();
}
