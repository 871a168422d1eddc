/*
 * Play sources in which each constant overrides getCode with a fixed number, running 1 for
 * AUTOPLAY up to 8 for OTHER in declaration order. getValue forwards to getCode, so both return
 * the same number. The codes are hard-coded rather than taken from ordinal(), so reordering the
 * constants does not change them.
 */
package cn.zenrevik.unkeep.base.bean;

public enum PlayFrom {
    AUTOPLAY {
        @Override // cn.zenrevik.unkeep.base.bean.PlayFrom
        public int getCode() {
            return 1;
        }
    },
    TOUCHSCREEN {
        @Override // cn.zenrevik.unkeep.base.bean.PlayFrom
        public int getCode() {
            return 2;
        }
    },
    EXTERNALOPERATIONS {
        @Override // cn.zenrevik.unkeep.base.bean.PlayFrom
        public int getCode() {
            return 3;
        }
    },
    FANGCONTROL {
        @Override // cn.zenrevik.unkeep.base.bean.PlayFrom
        public int getCode() {
            return 4;
        }
    },
    REARSCREEN {
        @Override // cn.zenrevik.unkeep.base.bean.PlayFrom
        public int getCode() {
            return 5;
        }
    },
    H5 {
        @Override // cn.zenrevik.unkeep.base.bean.PlayFrom
        public int getCode() {
            return 6;
        }
    },
    VOICE {
        @Override // cn.zenrevik.unkeep.base.bean.PlayFrom
        public int getCode() {
            return 7;
        }
    },
    OTHER {
        @Override // cn.zenrevik.unkeep.base.bean.PlayFrom
        public int getCode() {
            return 8;
        }
    };

    /**
     * Abstract, so every constant must supply a body; adding one without getCode fails to compile.
     */
    public abstract int getCode();

    /**
     * For example, TOUCHSCREEN.getValue() returns 2.
     */
    public int getValue() {
        return getCode();
    }
}
