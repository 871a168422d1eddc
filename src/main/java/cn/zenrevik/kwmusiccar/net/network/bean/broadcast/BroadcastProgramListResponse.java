/*
 * Gson model of a schedule page: program_list holds the programs, total and offset describe
 * paging, and playing_program_id with playing_program_url point at the program now on air. Gson
 * fills the fields, and the setters let callers build or adjust a response by hand.
 */
package cn.zenrevik.kwmusiccar.net.network.bean.broadcast;

import cn.zenrevik.kwmusiccar.net.network.bean.BaseResponseBean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BroadcastProgramListResponse extends BaseResponseBean {


    @SerializedName("playing_program_url")
    private PlayUrl playingProgramUrl;
    @SerializedName("program_list")
    private List<BroadcastProgramBean> programList;
    /**
     * Primitive ints, so the playing id, total and offset all read 0 when their keys are missing.
     */
    @SerializedName("playing_program_id")
    private int playingProgramId;
    private int total;
    private int offset;

    public int getOffset() {
        return offset;
    }

    public PlayUrl getPlayingProgramUrl() {
        return playingProgramUrl;
    }

    public int getPlayingProgramId() {
        return playingProgramId;
    }

    public List<BroadcastProgramBean> getProgramList() {
        return programList;
    }

    public int getTotal() {
        return total;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setPlayingProgramId(int playingProgramId) {
        this.playingProgramId = playingProgramId;
    }

    public void setPlayingProgramUrl(PlayUrl playingProgramUrl) {
        this.playingProgramUrl = playingProgramUrl;
    }

    public void setProgramList(List<BroadcastProgramBean> programList) {
        this.programList = programList;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
