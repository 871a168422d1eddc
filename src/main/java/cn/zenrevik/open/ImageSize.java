/*
 * Lists the fixed square image sizes; each constant overrides getSize to return its edge length.
 */
package cn.zenrevik.open;

/**
 * 图片大小
 */
public enum ImageSize {
    /**
     * 70x70
     */
    SIZE_70 {
        @Override
        public int getSize() {
            return V_SIZE_70;
        }
    },

    /**
     * 120x120
     */
    SIZE_120 {
        @Override
        public int getSize() {
            return V_SIZE_120;
        }
    },

    /**
     * 240x240
     */
    SIZE_240 {
        @Override
        public int getSize() {
            return V_SIZE_240;
        }
    },

    /**
     * 320x320
     */
    SIZE_320 {
        @Override
        public int getSize() {
            return V_SIZE_320;
        }
    },

    /**
     * 500x500
     */
    SIZE_500 {
        @Override
        public int getSize() {
            return V_SIZE_500;
        }
    };

    /**
     * Edge lengths read by the constant bodies; getSize of SIZE_240 returns 240.
     */
    private static final int V_SIZE_70 = 70;
    private static final int V_SIZE_120 = 120;
    private static final int V_SIZE_240 = 240;
    private static final int V_SIZE_320 = 320;
    private static final int V_SIZE_500 = 500;

    /**
     * 获取图片大小
     */
    public abstract int getSize();

    /**
     * Prints the numeric size, so SIZE_320 prints as "ImageSize: 320" while name() still gives the
     * constant name.
     */
    @Override
    public String toString() {
        return "ImageSize: " + getSize();
    }
}
