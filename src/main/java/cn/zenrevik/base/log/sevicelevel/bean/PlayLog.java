/*
 * Records playback of music, MV, radio, audio material and vinyl. getId() maps the LogType to its
 * PLAY_ name. allocateId() appends list source, quality, the music's id, name and play length, the
 * end type code and RPT to the base record. The type and the result must both be set before these
 * are called.
 */
package cn.zenrevik.base.log.sevicelevel.bean;

import cn.zenrevik.base.bean.Music;

public class PlayLog extends BaseLogBean {

    public enum LogType {

        Music {
            @Override
            public String getLogName() {
                return "PLAY_MUSIC";
            }
        },
        Mv {
            @Override
            public String getLogName() {
                return "PLAY_MV";
            }
        },
        Radio {
            @Override
            public String getLogName() {
                return "PLAY_RADIO";
            }
        },

        AudioMaterial {
            @Override
            public String getLogName() {
                return "PLAY_AUDIO_MATERIAL";
            }
        },
        Vinyl {
            @Override
            public String getLogName() {
                return "PLAY_LP";
            }
        };

        public abstract String getLogName();
    }

    /**
     * The end reason is sent as ENDTYPE through getCode(): User 0, Fail 1, End 2.
     */
    public enum Result {
        User {
            @Override
            public int getCode() {
                return 0;
            }
        },
        Fail {
            @Override
            public int getCode() {
                return 1;
            }
        },
        End {
            @Override
            public int getCode() {
                return 2;
            }
        };

        public abstract int getCode();
    }

    private String source;

    private long playLength; // 总播放时间

    private long rpt;

    private Music music;

    private int quality;

    /**
     * Must be set before allocateId(), which calls getResult().getCode() and throws
     * NullPointerException on null.
     */
    private Result result;

    private LogType logType;

    public long getPlayLength() {
        return playLength;
    }

    public long getRpt() {
        return rpt;
    }

    public Result getResult() {
        return result;
    }

    public LogType getLogType() {
        return logType;
    }

    @Override
    public String allocateId() {
        StringBuilder builder = new StringBuilder();
        builder.append(super.allocateId());
        // LSRC and QUALITY are always present; an unset source is written as the text null and an
        // unset quality as 0.
        builder.append("|LSRC:").append(source);
        builder.append("|QUALITY:").append(quality);
        // The MUSIC key is always written. With a music, its rid follows, then MUSICNAME and
        // PLAYLENGTH; without one, the field stays empty and both extra fields are left out.
        // Example: Fail with music rid 42 named A, length 90000 and rpt 1 ends
        // |MUSIC:42|MUSICNAME:A|PLAYLENGTH:90000|ENDTYPE:1|RPT:1.
        builder.append("|MUSIC:");
        if (music != null) {
            builder.append(music.rid);
            builder.append("|MUSICNAME:").append(music.name);
            builder.append("|PLAYLENGTH:").append(playLength);
        }
        builder.append("|ENDTYPE:").append(getResult().getCode());
        builder.append("|RPT:").append(getRpt());
        return builder.toString();
    }

    public void setLogType(LogType logType) {
        this.logType = logType;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public void setMusic(Music music) {
        this.music = music;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public void setRpt(long rpt) {
        this.rpt = rpt;
    }

    public void setPlayLength(long playLength) {
        this.playLength = playLength;
    }

    /** Time played so far (PLAYLENGTH); same as getPlayLength(). */
    public long getPlayTime() {
        return playLength;
    }

    /**
     * Writes the same field as setPlayLength, so either setter changes PLAYLENGTH.
     */
    public void setPlayTime(long playTime) {
        this.playLength = playTime;
    }

    @Override
    public String getId() {
        // A null log type throws NullPointerException here.
        return getLogType().getLogName();
    }


}
