/*
 * Holds one channel's program schedule: a date string, a boxed current time, a time zone, a
 * channel key, a status code and a list of FmProgram entries. Every method is a plain getter or
 * setter, so nothing checks or converts the values. The list is null until setProgramList is
 * called.
 */
package cn.zenrevik.base.bean.fm;

import java.util.List;

public class FmProgramBean {
    private String dateTime;
    /**
     * Boxed Long, so it can stay null; unboxing getCurTime into a long would then throw.
     */
    private Long curTime;
    private String timeZone;
    /**
     * Read and written through getChannelId and setChannelId, so the accessor names differ from
     * the field name.
     */
    private int channelKey;
    private List<FmProgram> programList;
    private int stateCode;

    /**
     * Static nested class, so entries can be created without a parent bean; name and time are both
     * kept as raw strings.
     */
    public static class FmProgram {
        private String programName;
        private String programTime;

        public String getProgramName() {
            return programName;
        }

        public void setProgramName(String programName) {
            this.programName = programName;
        }

        public String getProgramTime() {
            return programTime;
        }

        public void setProgramTime(String programTime) {
            this.programTime = programTime;
        }

    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public Long getCurTime() {
        return curTime;
    }

    public void setCurTime(Long curTime) {
        this.curTime = curTime;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public int getChannelId() {
        return channelKey;
    }

    public void setChannelId(int channelKey) {
        this.channelKey = channelKey;
    }

    public List<FmProgram> getProgramList() {
        return programList;
    }

    public void setProgramList(List<FmProgram> programList) {
        this.programList = programList;
    }

    public int getStateCode() {
        return stateCode;
    }

    public void setStateCode(int stateCode) {
        this.stateCode = stateCode;
    }

}
