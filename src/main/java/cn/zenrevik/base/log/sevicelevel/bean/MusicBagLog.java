/*
 * Records music bag page and payment events. getId() maps the LogType to its record name, and
 * allocateId() adds page and music origin fields only for the PageFrom type.
 */
package cn.zenrevik.base.log.sevicelevel.bean;

import cn.zenrevik.base.bean.Music;

public class MusicBagLog extends BaseLogBean {


    public enum LogType {

        PageFrom {
            @Override
            public String getLogName() {
                return "MUSIC_BAG_PAGE_FROM";
            }
        },

        PagePay {
            @Override
            public String getLogName() {
                return "MUSIC_BAG_PAGE_PAY";
            }
        },

        PagePaySuccess {
            @Override
            public String getLogName() {
                return "MUSIC_BAG_PAY_SUCCESS";
            }
        };


        public abstract String getLogName();
    }


    private LogType logType;


    private String pageFrom;

    private Music music;


    @Override
    public String allocateId() {
        // Only PageFrom gains fields: a null pageFrom is replaced by an empty string and stored
        // back, and MUSICFROM is the music rid, or 0 without a music. PagePay and PagePaySuccess
        // return the base record unchanged.
        if (getLogType() == LogType.PageFrom) {

            if (pageFrom == null) {
                pageFrom = "";
            }

            if (music != null) {
                return super.allocateId() + "|PAGEFROM:" + pageFrom + "|MUSICFROM:" + music.rid;
            } else {
                return super.allocateId() + "|PAGEFROM:" + pageFrom + "|MUSICFROM:0";
            }
        }
        return super.allocateId();
    }

    @Override
    public String getId() {
        // Reads logType directly, so a record without a type throws NullPointerException here.
        return logType.getLogName();
    }


    public LogType getLogType() {
        return logType;
    }

    public void setMusic(Music music) {
        this.music = music;
    }

    public void setPageFrom(String pageFrom) {
        this.pageFrom = pageFrom;
    }

    public void setLogType(LogType logType) {
        this.logType = logType;
    }
}
