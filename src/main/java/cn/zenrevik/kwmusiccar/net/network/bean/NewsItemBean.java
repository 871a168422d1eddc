/*
 * One news entry as parsed from JSON, holding its id, title, playability code and message, play
 * time, source, and the mixed-flow id and title it is tagged with.
 */
package cn.zenrevik.kwmusiccar.net.network.bean;

import cn.zenrevik.kwmusiccar.utils.Logger2;

import com.google.gson.annotations.Expose;

public class NewsItemBean {

    @Expose
    String docid;
    String pubtime;
    @Expose
    String title;
    String shortcut;
    String voice_summary;
    /**
     * Read through getUnPlayableCode; it stays 0 when the JSON has no such key.
     */
    int unplayable_code;
    String unplayable_msg;
     long play_time;
    public String srcfrom;
    String mixedflow_id;
    String mixedflow_title;
    String source_info;
    public String getSource_info() {
        return source_info;
    }

    public String getSrcfrom() {
        return srcfrom;
    }

    public long getPlayTime() {
        return play_time;
    }

    public String getMixed_id() {
        return mixedflow_id;
    }

    public String getMixed_title() {
        return mixedflow_title;
    }

    public int getUnPlayableCode() {
        return unplayable_code;
    }

    public String getUnplayableMsg() {
        return unplayable_msg;
    }


    public String getDocid() {
        return docid;
    }

    public void setDocid(String docid) {
        this.docid = docid;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Logs the incoming id through Logger2 before storing it.
     */
    public void setMixed_id(String mixedflow_id) {
        Logger2.log("CESHIS",mixedflow_id);
        this.mixedflow_id = mixedflow_id;
    }

    public void setMixed_title(String mixedflow_title) {
        this.mixedflow_title = mixedflow_title;
    }
}
