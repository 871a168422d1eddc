/*
 * Log entry for a song list: describe appends the list name, id, position and count to the
 * OnlineLog text, and the type name comes from the LogType constant assigned to it, each constant
 * supplying its own display name.
 */
package cn.zenrevik.base.log.sevicelevel.bean;

public class SongListLog extends OnlineLog {

    private String listName;

    private long listId;

    private int position;

    private int number;

    private LogType logType;

    @Override
    public String describe() {
        return super.describe() + "|LISTNAME:" + listName + "|LISTID:" + listId + "|POSITION:" + position + "|Number:" + number;
    }

    @Override
    public String getTypeName() {
        // Throws NullPointerException while logType is still null.
        return logType.getDisplayName();
    }

    /**
     * Each constant overrides the abstract getDisplayName, so adding a constant requires its own
     * display-name body.
     */
    public enum LogType {
        YUEKU {
            public String getDisplayName() {
                return "乐库歌单统计";
            }
        },
        AudioMaterial {
            public String getDisplayName() {
                return "有声歌单统计";
            }
        },
        RADIO {
            public String getDisplayName() {
                return "电台歌单统计";
            }
        },;

        public abstract String getDisplayName();
    }

}
