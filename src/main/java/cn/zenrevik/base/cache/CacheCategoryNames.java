/*
 * Enum of cache categories in which each constant overrides three abstract methods to give a cache
 * name, an expiry in seconds and a retain count. CacheMgr.putStringByCategory reads all three and
 * passes them on, so a new constant must override every method or it will not compile. How the
 * retain count is applied depends on the cache implementation, which is not part of this enum.
 */
package cn.zenrevik.base.cache;

/**
 * 缓存分类：每个分类给出缓存名称、过期秒数和保留数量。
 */
public enum CacheCategoryNames {
    /**
     * 曲库缓存
     */
  CATEGORY_QUKU_TYPE {
        @Override
        public String getCacheName() {
            return "QUKU_CACHE";
        }

        @Override
        public int getExpireSeconds() {
            // 1 * 24 * 60 * 60 = 86400 seconds, one day.
            return 1 * 24 * 60 * 60;
        }

        @Override
        public int getRetainCount() {
            return 1;
        }
    },
    /**
     * 歌词缓存
     */
    CATEGORY_LYRICS_TYPE {
        @Override
        public String getCacheName() {
            return "LYRICS_CACHE";
        }

        @Override
        public int getExpireSeconds() {
            // 30 * 24 * 60 * 60 = 2592000 seconds, thirty days, far below the int limit.
            return 1 * 30 * 24 * 60 * 60;
        }

        @Override
        public int getRetainCount() {
            return 2;
        }
    },

    /**
     * 艺人图片
     */
    CATEGORY_ARTISTPIC_TYPE {
        @Override
        public String getCacheName() {
            return "ARTISTPIC_CACHE";
        }

        @Override
        public int getExpireSeconds() {
            return 1 * 30 * 24 * 60 * 60;
        }

        @Override
        public int getRetainCount() {
            return 2;
        }
    },
    
    /**
     * 线上配置的缓存
     */
    CATEGORY_CONFIG_TYPE {
        @Override
        public String getCacheName() {
            return "CONFIG_CACHE";
        }

        @Override
        public int getExpireSeconds() {
            // 60 * 60 = 3600 seconds, one hour, the shortest expiry of all the constants.
            return 1 * 60 * 60;
        }

        @Override
        public int getRetainCount() {
            return 24;
        }
    },
    /**
     * 小图片缓存
     */
    CATEGORY_SMALLPIC_TYPE {
        @Override
        public String getCacheName() {
            return "SMALLPIC_CACHE";
        }

        @Override
        public int getExpireSeconds() {
            return 1 * 24 * 60 * 60;
        }

        @Override
        public int getRetainCount() {
            return 7;
        }
    },
   /**
    * mv图片缓存
    */
    CATEGORY_MVPIC_TYPE{
        @Override
        public String getCacheName() {
            return "MVPIC_CACHE";
        }

        @Override
        public int getExpireSeconds() {
            return 1 * 30 * 24 * 60 * 60;
        }

        @Override
        public int getRetainCount() {
            return 6;
        }
    },
    
    /**
     * AI音效的缓存
     */
    CATEGORY_AI_EFFECT {
        @Override
        public String getCacheName() {
            return "AI_EFFECT_CACHE";
        }

        @Override
        public int getExpireSeconds() {
            return 1 * 30 * 24 * 60 * 60;
        }

        @Override
        public int getRetainCount() {
            return 1;
        }
    },
    /**
     * The semicolon ends the constant list and is required before the abstract methods can follow.
     */
    ;
    /**
     * Abstract, so every constant must supply its own value; there is no default.
     */
    public abstract String getCacheName();
    public abstract int getExpireSeconds();
    public abstract int getRetainCount();
}
