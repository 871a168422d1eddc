/*
 * Defines the entries of the music home page. Each constant supplies a flag, a query parameter, an
 * id and a display name through the four abstract accessors. QukuUtils copies these values into
 * BaseQukuItemList objects. Most ids are read through ConfMgr under the "sec_quku_class_id"
 * section, keyed by a label and paired with a literal number, so configuration can change them
 * without code changes. AUDIO_SECTION and PERSONAL_RECOMMEND return a fixed 0 instead. Every
 * constant returns -1 as its flag except PERSONAL_RECOMMEND, which returns 0.
 */
package cn.zenrevik.mod.quku;

import cn.zenrevik.base.config.ConfMgr;

/**
 * 音乐首页栏目
 */
public enum QukuItem {
    /**
     * 推荐
     */
    RECOMMEND {
        @Override
        public int getFlag() {
            return -1;
        }

        @Override
        public String getQueryParam() {
            // RECOMMEND gives an empty string here, whereas PERSONAL_RECOMMEND gives null, so
            // callers that read this value see two different "no parameter" forms.
            return "";
        }

        @Override
        public long getId() {
            // The label passed as the key matches the name returned by getName, and 0L is the
            // number supplied next to it.
            return ConfMgr.getLongValue("sec_quku_class_id", "推荐", 0L);
        }

        @Override
        public String getName() {
            return "推荐";
        }
    },

    /**
     * 排行榜
     */
    TOP {
        @Override
        public int getFlag() {
            return -1;
        }

        @Override
        public String getQueryParam() {
            // TOP and all the category-style entries share "5"; only RECOMMEND, RADIO,
            // AUDIO_SECTION and PERSONAL_RECOMMEND return something else.
            return "5";
        }

        @Override
        public long getId() {
            return ConfMgr.getLongValue("sec_quku_class_id", "排行榜", 2L);
        }

        @Override
        public String getName() {
            return "排行榜";
        }
    },

    /**
     * 电台
     */
    RADIO {
        @Override
        public int getFlag() {
            return -1;
        }

        @Override
        public String getQueryParam() {
            return "32";
        }

        @Override
        public long getId() {
            return ConfMgr.getLongValue("sec_quku_class_id", "电台", 87235L);
        }

        @Override
        public String getName() {
            return "电台";
        }
    },

    /**
     * 歌手
     */
    ARTIST {
        @Override
        public int getFlag() {
            return -1;
        }

        @Override
        public String getQueryParam() {
            return "5";
        }

        @Override
        public long getId() {
            return ConfMgr.getLongValue("sec_quku_class_id", "歌手", 4L);
        }

        @Override
        public String getName() {
            return "歌手";
        }
    },

    /**
     * MV
     */
    MV {
        @Override
        public int getFlag() {
            return -1;
        }

        @Override
        public String getQueryParam() {
            return "5";
        }

        @Override
        public long getId() {
            return ConfMgr.getLongValue("sec_quku_class_id", "MV", 21857L);
        }

        @Override
        public String getName() {
            return "MV";
        }
    },

    /**
     * 分类
     */
    HOT {
        @Override
        public int getFlag() {
            return -1;
        }

        @Override
        public String getQueryParam() {
            return "5";
        }

        @Override
        public long getId() {
            return ConfMgr.getLongValue("sec_quku_class_id", "热门分类", 5L);
        }

        @Override
        public String getName() {
            return "热门分类";
        }
    },

    /**
     * 心情
     */
    MOOD {
        @Override
        public int getFlag() {
            return -1;
        }

        @Override
        public String getQueryParam() {
            return "5";
        }

        @Override
        public long getId() {
            return ConfMgr.getLongValue("sec_quku_class_id", "心情", 13L);
        }

        @Override
        public String getName() {
            return "心情";
        }
    },

    /**
     * 语言
     */
    LANGUAGE {
        @Override
        public int getFlag() {
            return -1;
        }

        @Override
        public String getQueryParam() {
            return "5";
        }

        @Override
        public long getId() {
            return ConfMgr.getLongValue("sec_quku_class_id", "语言", 10L);
        }

        @Override
        public String getName() {
            return "语言";
        }
    },

    /**
     * 场景
     */
    SENCE {
        @Override
        public int getFlag() {
            return -1;
        }

        @Override
        public String getQueryParam() {
            return "5";
        }

        @Override
        public long getId() {
            return ConfMgr.getLongValue("sec_quku_class_id", "场景", 14L);
        }

        @Override
        public String getName() {
            return "场景";
        }
    },

    /**
     * 人群
     */
    PEOPLE {
        @Override
        public int getFlag() {
            return -1;
        }

        @Override
        public String getQueryParam() {
            return "5";
        }

        @Override
        public long getId() {
            return ConfMgr.getLongValue("sec_quku_class_id", "人群", 11L);
        }

        @Override
        public String getName() {
            return "人群";
        }
    },

    /**
     * 风格
     */
    STYLE {
        @Override
        public int getFlag() {
            return -1;
        }

        @Override
        public String getQueryParam() {
            return "5";
        }

        @Override
        public long getId() {
            return ConfMgr.getLongValue("sec_quku_class_id", "曲风流派", 15L);
        }

        @Override
        public String getName() {
            return "曲风流派";
        }
    },

    /**
     * 原创
     */
    KUWO {
        @Override
        public int getFlag() {
            return -1;
        }

        @Override
        public String getQueryParam() {
            return "5";
        }

        @Override
        public long getId() {
            // The config key label here is not the same string that getName returns, so changing
            // the display name leaves the configured id lookup untouched, and the reverse also
            // holds.
            return ConfMgr.getLongValue("sec_quku_class_id", "酷我原创", 122734L);
        }

        @Override
        public String getName() {
            return "声海原创";
        }
    },

    /**
     * 有声专区
     */
    AUDIO_SECTION {
        @Override
        public int getFlag() {
            return -1;
        }

        @Override
        public String getQueryParam() {
            return "37";
        }

        @Override
        public long getId() {
            // Not read from ConfMgr; the id stays 0 whatever the configuration says.
            return 0;
        }

        @Override
        public String getName() {
            return "有声专区";
        }
    },

    /**
     * 个性化推荐
     */
    PERSONAL_RECOMMEND {
        @Override
        public int getFlag() {
            // The only constant whose flag is not -1.
            return 0;
        }

        @Override
        public String getQueryParam() {
            // Returned as null, so a BaseQukuItemList built from this entry has a null query
            // parameter.
            return null;
        }

        @Override
        public long getId() {
            return 0;
        }

        @Override
        public String getName() {
            return "个性化推荐";
        }
    };


    /**
     * Returns -1 for every entry except PERSONAL_RECOMMEND, which returns 0.
     */
    public abstract int getFlag();

    public abstract String getQueryParam();

    /**
     * May consult ConfMgr on each call, so the value can differ between calls if configuration
     * changes.
     */
    public abstract long getId();

    public abstract String getName();
}
