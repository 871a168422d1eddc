/*
 * Collectable item kinds with the musicType codes 1, 2, 4 and 7 and Chinese labels. The codes are
 * not consecutive, so getCode() differs from ordinal() (0 to 3); for example, Album has ordinal 3
 * but code 7. No method turns a code back into a constant.
 */
package cn.zenrevik.open.base;

/**
 * @Description musicType,1-歌曲,2-歌单,4-歌手,7-专辑
 */
public enum CollectStatusType {
    /**
     * 歌曲
     */
    Music {
        @Override
        public int getCode() {
            return 1;
        }

        @Override
        public String getName() {
            return "歌曲";
        }
    },

    /**
     * 歌单
     */
    SongList {
        @Override
        public int getCode() {
            return 2;
        }

        @Override
        public String getName() {
            return "歌单";
        }
    },

    /**
     * 歌手
     */
    Artist {
        @Override
        public int getCode() {
            return 4;
        }

        @Override
        public String getName() {
            return "歌手";
        }
    },

    /**
     * 专辑
     */
    Album {
        @Override
        public int getCode() {
            return 7;
        }

        @Override
        public String getName() {
            return "专辑";
        }
    };

    /**
     * 类型码
     */
    public abstract int getCode();

    /**
     * 获取类型名字
     */
    public abstract String getName();
}
