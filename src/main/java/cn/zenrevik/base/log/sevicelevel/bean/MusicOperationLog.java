/*
 * Records user operations on music, such as delete, list add and remove, like, unlike and
 * downloads. It builds on MusicLog: getId() maps the OperationType to its record name, and
 * allocateId() extends MusicLog's text with the list path and quality. setOperationType() must run
 * before getId().
 */
package cn.zenrevik.base.log.sevicelevel.bean;

import app.log4.MusicLog;

import cn.zenrevik.base.bean.MusicList;

public class MusicOperationLog extends MusicLog {

    public enum OperationType {
        Delete {
            @Override
            public String getLogName() {
                return "MUSIC_DELETE";
            }
        },
        AddTo {
            @Override
            public String getLogName() {
                return "MUSIC_ADD_TO_LIST";
            }
        },
        Remove_From {
            @Override
            public String getLogName() {
                return "MUSIC_REMOVE_FROM_LIST";
            }
        },
        Like {
            @Override
            public String getLogName() {
                return "MUSIC_ADD_TO_LIKE";
            }
        },
        UnLike {
            @Override
            public String getLogName() {
                return "MUSIC_REMOVE_FORM_LIKE";
            }
        },
        Download {
            @Override
            public String getLogName() {
                return "MUSIC_DOWNLOAD";
            }
        },
        MvDownload {
            @Override
            public String getLogName() {
                return "MV_DOWNLOAD";
            }
        };


        public abstract String getLogName();
    }

    private OperationType operationType;

    private MusicList musicList;

    /**
     * An unset quality is 0, which passes the >= 0 check, so QUALITY:0 is sent unless a negative
     * value such as -1 is set to leave the field out.
     */
    private int quality;

    @Override
    public String allocateId() {
        StringBuilder allocateId = new StringBuilder(super.allocateId());
        // LSRC carries the list's path only when a list was set; without one the field is absent
        // rather than empty.
        if (musicList != null) {
            allocateId.append("|LSRC:").append(musicList.getListPath());
        }
        if (quality >= 0) {
            allocateId.append("|QUALITY:").append(quality);
        }
        return allocateId.toString();
    }


    @Override
    public String getId() {
        // Example: UnLike gives MUSIC_REMOVE_FORM_LIKE; a null operation type throws
        // NullPointerException here.
        return getOperationType().getLogName();
    }

    public OperationType getOperationType() {
        return operationType;
    }

    public void setMusicList(MusicList musicList) {
        this.musicList = musicList;
    }

    public void setOperationType(OperationType operationType) {
        this.operationType = operationType;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }
}
