/*
 * Holds a snapshot of one FM channel together with the program that follows it. Values go in only
 * through setters, and toString is the only way the class itself gives them back. Its fields match
 * those of FMContent, except that programCompere is text here and two more are kept: a dateTime
 * and the next program item taken from FmSchedule.
 */
package cn.zenrevik.base.bean.fm;

import java.io.Serializable;

public class FmInfo implements Serializable {
    /**
     * Boxed Long, so it stays null until set, and toString then prints 'null' inside quotes.
     */
    private Long dateTime;
    private int listenerCount;
    private String hz;
    private String programName;
    private int locationId;
    private String name;
    private String pic;
    private String programCompere;
    private int categoryId;
    private String url;
    private int programId;
    private String channelId;
    /**
     * FmProgramItem declares no toString, so toString of this class shows the default Object text
     * for it rather than its title or url.
     */
    private FmSchedule.FmProgramItem nextProgram;

    public FmInfo() {

    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setDateTime(Long dateTime) {
        this.dateTime = dateTime;
    }

    public void setHz(String hz) {
        this.hz = hz;
    }

    public void setListenerCount(int listenerCount) {
        this.listenerCount = listenerCount;
    }

    public void setLocationId(int locationId) {
        this.locationId = locationId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNextProgram(FmSchedule.FmProgramItem nextProgram) {
        this.nextProgram = nextProgram;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setProgramCompere(String programCompere) {
        this.programCompere = programCompere;
    }

    public void setProgramId(int programId) {
        this.programId = programId;
    }

    public void setProgramName(String programName) {
        this.programName = programName;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "FmInfo{" +
                "dateTime='" + dateTime + '\'' +
                ", listenerCount=" + listenerCount +
                ", hz='" + hz + '\'' +
                ", programName='" + programName + '\'' +
                ", locationId=" + locationId +
                ", name='" + name + '\'' +
                ", pic='" + pic + '\'' +
                ", programCompere=" + programCompere +
                ", categoryId=" + categoryId +
                ", url='" + url + '\'' +
                ", programId=" + programId +
                ", channelId='" + channelId + '\'' +
                ", nextProgram=" + nextProgram +
                '}';
    }
}
