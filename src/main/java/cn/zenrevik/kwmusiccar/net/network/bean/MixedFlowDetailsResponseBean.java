/*
 * Gson-shaped response for one page of a mixed flow: disc_list holds the items, offset and total
 * describe paging, and basic_info carries shared info about the flow. Each MixedItem wraps one
 * entry whose payload sits in its news, song, track or self_built_audio fields next to a raw type
 * string. SelfBuiltAudio is the payload shape for self-built audio. Callers read the items through
 * getItemList and may overwrite offset with setOffset.
 */
package cn.zenrevik.kwmusiccar.net.network.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

public class MixedFlowDetailsResponseBean extends BaseResponseBean {


    /**
     * Tag strings held as constants; MixedItem.getType returns the raw type text without matching
     * it against these.
     */
    public static final String NEWS = "news";
    public static final String ADVERTISEMENT = "advertisement";
    public static final String SONG = "song";
    public static final String TRACK = "track";
    public static final String PARTITION = "partition";
    public static final String TRANSITION = "transition";
    public static final String GREETING = "greeting";
    public static final String OTHER = "other";


    public static final String MIXEDFLOWTYPE = "mixed_flow_item_type";


    private int display_disc;
    public int offset;
    /**
     * Filled by Gson from the disc_list key and left null when the response lacks it; getItemList
     * returns this same list, not a copy.
     */
    private List<MixedItem> disc_list;
    //总共的数据量
    public int total;

    /**
     * Private with only a getter and no setter here, so its value comes from parsing.
     */
    private  BasicInfoBean basic_info;


    public BasicInfoBean getBasic_info() {
        return basic_info;
    }

    /**
     * Non-static inner class, so each instance belongs to an enclosing response object. Payload
     * fields are public, while type, listening_type, icon and id are private and read through
     * getters; of these, only the listening type has a setter, and the public mixedflow id and
     * title also have setters.
     */
    public class MixedItem {

        public NewsItemBean news;
        public BaseSongItemBean song;
        public AlbumProgramBean track;
        public SelfBuiltAudio self_built_audio ;
        private String type;
        public String mixedflow_id;
        public String mixedflow_title;
        private String listening_type;
        private String icon;
        private String id;

        public String getIcon() {
            return icon;
        }


        public String getId() {
            return id;
        }


        public String getType() {
            return type;
        }



        /**
         * The getter and setter names differ from the field listening_type; the JSON key still
         * follows the field name.
         */
        public String getListenType() {
            return listening_type;
        }

        public void setListenType(String listen_type) {
            this.listening_type = listen_type;
        }

        public String getMixedflowId() {
            return mixedflow_id;
        }

        public void setMixedflowId(String mixedflowId) {
            this.mixedflow_id = mixedflowId;
        }

        public String getMixedflowTitle() {
            return mixedflow_title;
        }

        public void setMixedflowTitle(String mixedflowTitle) {
            this.mixedflow_title = mixedflowTitle;
        }

        public SelfBuiltAudio getSelfBuiltAudio() {
            return self_built_audio;
        }
        public NewsItemBean getNews() {
            return news;
        }

        public BaseSongItemBean getSong() {
            return song;
        }

        public AlbumProgramBean getTrack() {
            return track;
        }
    }
    /**
     * Returns disc_list directly, so it can be null and edits to the list change this response.
     */
    public List<MixedItem> getItemList() {
        return disc_list;
    }


    public int getOffset() {
        return offset;
    }

    public int getTotal() {
        return total;
    }

    /**
     * Inner payload class for self-built audio. The mixed-flow id and title can be stamped on
     * later through setMixed_id and setMixed_title, which write the same fields Gson fills from
     * mixedflow_id and mixedflow_title.
     */
    public class SelfBuiltAudio {
        public String audio_title;
        public String audio_cover;
        public String play_url;
        @Expose
        public String audio_id;
        public long play_time;
        public long getPlayTime() {
            return play_time;
        }
        public String audio_type;
        public String src_from;
        public String mixedflow_id;
        public String mixedflow_title;


        public void setMixed_id(String mixedflow_id) {
            this.mixedflow_id = mixedflow_id;
        }

        public void setMixed_title(String mixedflow_title) {
            this.mixedflow_title = mixedflow_title;
        }

        public String getMixed_id() {
            return mixedflow_id;
        }

        public String getMixed_title() {
            return mixedflow_title;
        }

        public String getAudioType() {
            return audio_type;
        }

        public String getAudioCover() {
            return audio_cover;
        }

        public String getPlayUrl() {
            return play_url;
        }

        public String getAudioId() {
            return audio_id;
        }

        public long update_time;



        /**
         * Starts as an empty string rather than null when the object is built through its
         * constructor.
         */
        public String source_info = "";

        public String getSourceInfo() {
            return source_info;
        }

        public String getAudioTitle() {
            return audio_title;
        }

        public String getSrcFrom() {
            return src_from;
        }
    }
    /**
     * Lets a caller overwrite the page offset after parsing; offset is also public and can be set
     * directly.
     */
    public void setOffset(int offset) {
        this.offset = offset;
    }
}
