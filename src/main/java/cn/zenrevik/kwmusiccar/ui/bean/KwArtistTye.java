/*
 * Enum of four artist categories. Each constant overrides getId and getName to return a fixed
 * numeric id and a Chinese label.
 */
package cn.zenrevik.kwmusiccar.ui.bean;

import java.io.Serializable;

/**
 * The ids run 1, 2, 7 and 8, which differ from ordinal() values of 0 to 3. Code that needs the id
 * must call getId rather than rely on declaration order.
 */
public enum KwArtistTye implements Serializable {
    ChineseMale {
        @Override
        public int getId() {
            return 1;
        }

        @Override
        public String getName() {
            return "华语男";
        }
    },
    ChineseFemale {
        @Override
        public int getId() {
            return 2;
        }

        @Override
        public String getName() {
            return "华语女";
        }
    },
    WesternMale {
        @Override
        public int getId() {
            return 7;
        }

        @Override
        public String getName() {
            return "欧美男";
        }
    },
    WesternFemale {
        @Override
        public int getId() {
            return 8;
        }

        @Override
        public String getName() {
            return "欧美女";
        }
    };


    public abstract int getId();

    public abstract String getName();
}
