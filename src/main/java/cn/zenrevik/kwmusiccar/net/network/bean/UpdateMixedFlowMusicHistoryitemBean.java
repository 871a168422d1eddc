/*
 * Describes one mixed-flow history entry: an item_ group of fields (id, title, author, type, play
 * time, total time), a parallel mixed_ group (id, title, author, type), and a start time. It has
 * setters only, so no method of this class reads the values back.
 */
package cn.zenrevik.kwmusiccar.net.network.bean;

public class UpdateMixedFlowMusicHistoryitemBean {

    private String item_author;
    private String item_id;
    /**
     * Play time, total time and start time are longs with no range checks, so negative values are
     * accepted as given.
     */
    private long item_play_time;
    private String item_title;
    private long item_total_time;
    private String item_type;
    private String mixed_author;
    private String mixed_id;
    private String mixed_title;
    private String mixed_type;
    private long start_time;


    /**
     * Each camelCase setter writes the matching snake_case field.
     */
    public void setItemAuthor(String val) {
        item_author = val;
    }

    public void setItemId(String val) {
        item_id = val;
    }

    public void setItemPlayTime(long val) {
        item_play_time = val;
    }

    public void setItemTitle(String val) {
        item_title = val;
    }

    public void setItemTotalTime(long val) {
        item_total_time = val;
    }

    public void setItemType(String val) {
        item_type = val;
    }

    public void setMixedAuthor(String val) {
        mixed_author = val;
    }

    public void setMixedId(String val) {
        mixed_id = val;
    }

    public void setMixedTitle(String val) {
        mixed_title = val;
    }

    public void setMixedType(String val) {
        mixed_type = val;
    }

    public void setStartTime(long val) {
        start_time = val;
    }
}
