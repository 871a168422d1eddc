/*
 * Search modes, each giving a lowercase name through getModeName and carrying a mutable label.
 * Because each constant is a single shared instance, setLabel changes the label for every user of
 * that mode. SearchConvertLog compares modes by getModeName and logs the label as SEARCHNO.
 */
package cn.zenrevik.base.log;

public enum SearchMode {

    ALL {
        @Override
        public String getModeName() {
            return "all";
        }
    },
    PLAYLIST {
        @Override
        public String getModeName() {
            return "playlist";
        }
    },

    ARTIST {
        @Override
        public String getModeName() {
            return "artist";
        }
    },

    ALBUM {
        @Override
        public String getModeName() {
            return "album";
        }
    },

    MV {
        @Override
        public String getModeName() {
            return "mv";
        }
    },

    RADIO {
        @Override
        public String getModeName() {
            return "radio";
        }
    },

    VOICERADIO {
        @Override
        public String getModeName() {
            return "voiceradio";
        }
    };

    public abstract String getModeName();

    /**
     * null until setLabel is first called on this constant.
     */
    private String label;

    public String getLabel(){
        return label;
    }

    public void setLabel(String label){
        this.label = label;
    }
}
