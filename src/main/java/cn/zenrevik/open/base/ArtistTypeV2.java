/*
 * Artist categories, each carrying a numeric code and a Chinese display label through its
 * overridden getCode and getName. Each region group declares its "all" entry first, so declaration
 * order and ordinal() do not follow the codes: the sequence runs -1, 0, 1, 2, 3, 11, 12, 4, 5, 6,
 * 13, 7, 8, 9, 10000. There is no lookup from a code, so mapping a code back to a constant means
 * scanning values().
 */
package cn.zenrevik.open.base;

/**
 * @Description 歌手类型 V2
 */
public enum ArtistTypeV2 {
    /**
     * 无效
     */
    Invalid {
        // Invalid is the only constant with a negative code and an empty name, so -1 lies outside
        // every code the other entries use.
        @Override
        public int getCode() {
            return -1;
        }

        @Override
        public String getName() {
            return "";
        }
    },

    /**
     * 全部
     */
    All {
        @Override
        public int getCode() {
            return 0;
        }

        @Override
        public String getName() {
            return "全部歌手";
        }
    },

    /**
     * 华语男
     */
    ChineseMale {
        @Override
        public int getCode() {
            return 1;
        }

        @Override
        public String getName() {
            return "华语男";
        }
    },

    /**
     * 华语女
     */
    ChineseFemale {
        @Override
        public int getCode() {
            return 2;
        }

        @Override
        public String getName() {
            return "华语女";
        }
    },

    /**
     * 华语组合
     */
    ChineseGroup {
        @Override
        public int getCode() {
            return 3;
        }

        @Override
        public String getName() {
            return "华语组合";
        }
    },

    /**
     * 华语全部
     */
    ChineseAll {
        // ChineseAll takes 11, not 4. The region-wide codes 11, 12 and 13 sit apart from the
        // per-gender codes 1–9, so a range such as 1–3 covers the Chinese male, female and group
        // entries but not ChineseAll.
        @Override
        public int getCode() {
            return 11;
        }

        @Override
        public String getName() {
            return "华语全部";
        }
    },

    /**
     * 日韩全部
     */
    AsianAll {
        @Override
        public int getCode() {
            return 12;
        }

        @Override
        public String getName() {
            return "日韩全部";
        }
    },

    /**
     * 日韩男
     */
    AsianMale {
        @Override
        public int getCode() {
            return 4;
        }

        @Override
        public String getName() {
            return "日韩男";
        }
    },

    /**
     * 日韩女
     */
    AsianFemale {
        @Override
        public int getCode() {
            return 5;
        }

        @Override
        public String getName() {
            return "日韩女";
        }
    },

    /**
     * 日韩组合
     */
    AsianGroup {
        @Override
        public int getCode() {
            return 6;
        }

        @Override
        public String getName() {
            return "日韩组合";
        }
    },

    /**
     * 欧美全部
     */
    WesternAll {
        @Override
        public int getCode() {
            return 13;
        }

        @Override
        public String getName() {
            return "欧美全部";
        }
    },

    /**
     * 欧美男
     */
    WesternMale {
        @Override
        public int getCode() {
            return 7;
        }

        @Override
        public String getName() {
            return "欧美男";
        }
    },

    /**
     * 欧美女
     */
    WesternFemale {
        @Override
        public int getCode() {
            return 8;
        }

        @Override
        public String getName() {
            return "欧美女";
        }
    },

    /**
     * 欧美组合
     */
    WesternGroup {
        @Override
        public int getCode() {
            return 9;
        }

        @Override
        public String getName() {
            return "欧美组合";
        }
    },

    /**
     * Hot has code 10000, far from the other codes, and is the last constant, so its ordinal is
     * 14.
     */
    Hot {
        @Override
        public int getCode() {
            return 10000;
        }

        @Override
        public String getName() {
            return "热门";
        }
    };

    /**
     * Every constant overrides this, so each code is fixed per constant and all fifteen codes are
     * distinct.
     */
    public abstract int getCode();

    public abstract String getName();
}
