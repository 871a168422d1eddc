/*
 * Enumerates the kinds of online catalogue request. Each constant supplies the API path segment
 * for its request and may override three defaults: a page size of 12, cacheable responses, and
 * non-search handling. isRawData and isXmlData both derive from isSearch, so every type is exactly
 * one of the two. getCacheType hands out the constant's ordinal as a per-type cache key, so
 * callers read all per-request settings from a single constant.
 */
package cn.zenrevik.unkeep.mod.quku;

public enum OnlineType {

    /**
     * Page size 1 here, as also for LIBRARY_MAIN, PERSONAL_RECOMMEND and LIBRARY_HOT_SONGLIST;
     * every other constant keeps the default of 12.
     */
    RECOMMEND {
        @Override
        public int pageSize() {
            return 1;
        }

        @Override
        public String getApiPath() {
            return "recommend_new";
        }
    },
    /**
     * isCacheable is false here while isSearch stays false, so isXmlData remains true; the cache
     * flag and the data format are set independently.
     */
    TAG_LIST {
        @Override
        public String getApiPath() {
            return "taglist";
        }

        @Override
        public boolean isCacheable() {
            return false;
        }
    },
    LIBRARY_MAIN {
        @Override
        public int pageSize() {
            return 1;
        }

        @Override
        public String getApiPath() {
            return "xh_newquku";
        }

        @Override
        public boolean isCacheable() {
            return false;
        }
    },
    PERSONAL_RECOMMEND {
        @Override
        public int pageSize() {
            return 1;
        }

        @Override
        public String getApiPath() {
            return "recommend";
        }
    },
    RECOMMEND_SECTION {
        @Override
        public String getApiPath() {
            return "recommend_section";
        }

        @Override
        public boolean isCacheable() {
            return false;
        }
    },
    MUSIC_LIBRARY {
        @Override
        public String getApiPath() {
            return "musiclib";
        }
    },
    /**
     * Shares the path "sub_list" with FREE_LOSSLESS_LIST, so the path alone does not identify the
     * type; getCacheType still separates the two by ordinal.
     */
    LIBRARY_SUBLIST {
        @Override
        public String getApiPath() {
            return "sub_list";
        }
    },
    LIBRARY_ARTIST_MUSIC_LIST {
        @Override
        public String getApiPath() {
            return "music_list";
        }
    },
    LIBRARY_ARTIST_ALBUM_LIST {
        @Override
        public String getApiPath() {
            return "album_list";
        }
    },
    /**
     * Overrides isCacheable to false and isSearch to true. That same pair appears on every
     * constant whose isSearch returns true, so no search-like type is cacheable.
     */
    SEARCH_ALL {
        @Override
        public String getApiPath() {
            return "all";
        }

        @Override
        public boolean isCacheable() {
            return false;
        }

        @Override
        public boolean isSearch() {
            return true;
        }
    },
    SEARCH_ARTIST {
        @Override
        public String getApiPath() {
            return "artist";
        }

        @Override
        public boolean isCacheable() {
            return false;
        }

        @Override
        public boolean isSearch() {
            return true;
        }
    },
    SEARCH_ALBUM {
        @Override
        public String getApiPath() {
            return "album";
        }

        @Override
        public boolean isCacheable() {
            return false;
        }

        @Override
        public boolean isSearch() {
            return true;
        }
    },
    /**
     * Restates both defaults explicitly, so it behaves like a constant that overrides neither:
     * cacheable, not a search, and XML data.
     */
    RADIO_LIST {
        @Override
        public String getApiPath() {
            return "radio_list";
        }

        @Override
        public boolean isCacheable() {
            return true;
        }

        @Override
        public boolean isSearch() {
            return false;
        }
    },
    SEARCH_MV {
        @Override
        public String getApiPath() {
            return "mv";
        }

        @Override
        public boolean isCacheable() {
            return false;
        }

        @Override
        public boolean isSearch() {
            return true;
        }
    },
    SEARCH_PLAYLIST {
        @Override
        public String getApiPath() {
            return "playlist";
        }

        @Override
        public boolean isCacheable() {
            return false;
        }

        @Override
        public boolean isSearch() {
            return true;
        }
    },
    PANCONTENT {
        @Override
        public String getApiPath() {
            return "fan_Home";
        }
    },
    PANCONTENT_SUBLIST {
        @Override
        public String getApiPath() {
            return "fan_List";
        }
    },
    LIBRARY_TEMPLATE_AREA {
        @Override
        public String getApiPath() {
            return "get_qz_data";
        }
    },
    LIBRARY_AUTO_TAG {
        @Override
        public String getApiPath() {
            return "get_autotag_data";
        }
    },
    /**
     * isSearch is true here, as also for VIP_SONGLIST, VIP_ALBUM, HOLIDAY_LIST and TAG_ARTIST.
     * That makes isRawData true and isXmlData false for these types, even though their names lack
     * the SEARCH_ prefix.
     */
    SIMILAR_SONG {
        @Override
        public String getApiPath() {
            return "rcm_sim_pl";
        }

        @Override
        public boolean isCacheable() {
            return false;
        }

        @Override
        public boolean isSearch() {
            return true;
        }
    },
    VIP_SONGLIST {
        @Override
        public String getApiPath() {
            return "vip_pay_songlist";
        }

        @Override
        public boolean isCacheable() {
            return false;
        }

        @Override
        public boolean isSearch() {
            return true;
        }
    },
    VIP_ALBUM {
        @Override
        public String getApiPath() {
            return "vip_album";
        }

        @Override
        public boolean isCacheable() {
            return false;
        }

        @Override
        public boolean isSearch() {
            return true;
        }
    },
    /**
     * The only constant whose getApiPath returns null, so any code that builds a request path from
     * a type has to cope with null for this one.
     */
    LIBRARY_HOT_SONGLIST {
        @Override
        public int pageSize() {
            return 1;
        }

        @Override
        public String getApiPath() {
            return null;
        }

        @Override
        public boolean isCacheable() {
            return false;
        }
    },
    //CMS
    HOLIDAY_LIST {
        @Override
        public String getApiPath() {
            return "holiday_list";
        }

        @Override
        public boolean isCacheable() {
            return false;
        }

        @Override
        public boolean isSearch() {
            return true;
        }
    },
    /**
     * Same path as LIBRARY_SUBLIST; only the enum constant, and therefore the cache type,
     * distinguishes the two.
     */
    FREE_LOSSLESS_LIST {
        @Override
        public String getApiPath() {
            return "sub_list";
        }
    },


//------------------------------- vinyl --------------------------------------

    VINYL_TPPE {//黑胶唱片专区
        // Every vinyl constant overrides only getApiPath, so each has page size 12, is cacheable
        // and is treated as XML data.
        @Override
        public String getApiPath() {
            return "vinyl_type";
        }
    },
    VINYL_ALBUM_STYLE {//二级专辑页（风格）
        @Override
        public String getApiPath() {
            return "vinyl_album_type";
        }
    },
    VINYL_ALBUM_DETAIL {//专辑音乐详情
        @Override
        public String getApiPath() {
            return "vinyl_album_detail";
        }
    },
    VINYL_SEARCH_ALBUM {//搜索专辑
        @Override
        public String getApiPath() {
            return "vinyl_search_album";
        }
    },
    VINYL_SEARCH_MUSIC {//搜索单曲
        @Override
        public String getApiPath() {
            return "vinyl_search_music";
        }
    },
    VINYL_SEARCH_SINGER {//搜索歌手
        @Override
        public String getApiPath() {
            return "vinyl_search_artist";
        }
    },
    VINYL_SEARCH_HOTWORD {//搜索热词
        @Override
        public String getApiPath() {
            return "vinyl_search_hotword";
        }
    },
    /**
     * Returns the same path as VINYL_SEARCH_SINGER; its separate ordinal still gives it its own
     * cache type.
     */
    VINYL_ARTIST_LIST {//歌手列表
        @Override
        public String getApiPath() {
            return "vinyl_search_artist";
        }
    },
    VINYL_ARTIST_MUSIC_LIST {//歌手单曲列表
        @Override
        public String getApiPath() {
            return "vinyl_artist_list";
        }
    },
    VINYL_ALBUM_FROM_KW_LIST {
        @Override
        public String getApiPath() {
            return "vinyl_album_from_kw_list";
        }
    },
    VINYL_ALBUM_COLLECTED_LIST {//已收藏黑胶专辑
        @Override
        public String getApiPath() {
            return "vinyl_album_collected_list";
        }
    },
    VINYL_ALBUM_EDIT_COLLECT {//增删改专辑收藏
        @Override
        public String getApiPath() {
            return "vinyl_album_edit_collected";
        }
    },
    VINYL_VIP_INFO {
        @Override
        public String getApiPath() {
            return "vinyl_vip_info";
        }
    },


    //-----------------------------------------------------------
    TAG_ARTIST_LIST {
        @Override
        public String getApiPath() {
            return "tag_artist_list";
        }
    },
    /**
     * Unlike TAG_ARTIST_LIST, which keeps every default, this constant is a non-cacheable search
     * type.
     */
    TAG_ARTIST {
        @Override
        public String getApiPath() {
            return "tag_artist";
        }

        @Override
        public boolean isCacheable() {
            return false;
        }

        @Override
        public boolean isSearch() {
            return true;
        }
    }
    /**
     * The constant list ends here. Because getApiPath is abstract, every constant above must carry
     * a body that implements it, or the enum does not compile.
     */
    ;

    /**
     * Default page size; only four constants override it, each to 1.
     */
    public int pageSize() {
        return 12;
    }

    /**
     * The endpoint path segment for the type; it may be null, as for LIBRARY_HOT_SONGLIST.
     */
    public abstract String getApiPath();

    public String getKey() {
        return key;
    }

    private String key;

    private String url;

    private String cover;

    private String title;

    private int showType;

    private int curtype;

    private String frompage;

    private int curOchildType;

    /**
     * Default true; fourteen constants override it to false, and RADIO_LIST restates true.
     */
    public boolean isCacheable() {
        return true;
    }

    /**
     * Default false. This single flag decides both isRawData and isXmlData below, so overriding it
     * also switches the type's data format.
     */
    public boolean isSearch() {
        return false;
    }

    /**
     * The search-like types answer plain JSON, which their own parsers read as it comes.
     */
    public boolean isRawData() {
        // isRawData and isXmlData are exact complements, never both true or both false; for
        // example, SEARCH_MV is raw and MUSIC_LIBRARY is XML.
        return isSearch();
    }

    /**
     * The library types answer a "sig=" header line and a compressed XML body, which the XML
     * online parser reads once it is unpacked.
     */
    public boolean isXmlData() {
        return !isSearch();
    }

    /**
     * Cached responses are kept apart per type.
     */
    public int getCacheType() {
        // Ordinals follow declaration order, so inserting or reordering constants shifts the cache
        // type of every later constant. For example, RECOMMEND is 0 and TAG_LIST is 1.
        return ordinal();
    }

    public String getUrl() {
        return url;
    }

    public String getCover() {
        return cover;
    }

    public String getTitle() {
        return title;
    }

    public int getShowType() {
        return showType;
    }

    public int getCurtype() {
        return curtype;
    }

    public String getFrompage() {
        return frompage;
    }

    public int getCurOchildType() {
        return curOchildType;
    }
}
