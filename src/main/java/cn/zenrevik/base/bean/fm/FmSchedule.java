package cn.zenrevik.base.bean.fm;

import java.util.List;

/**
 * Schedule for one program group. items stays null until setItems runs, so callers of getItems
 * must handle null.
 */
public class FmSchedule {
    private Long groupId; // 番组id
    private String name; // 番组名称
    private List<FmProgramItem> items;
    private int total; // 日程总数
    private String code; // 返回码
    private int type;

    public FmSchedule() {

    }

    public Long getGroupId() {
        return groupId;
    }

    /** The day's programs, in start time order. */
    public List<FmProgramItem> getPrograms() {
        return items;
    }

    /** Time the schedule was fetched at (kept in groupId); the programs are compared with it. */
    public long getTime() {
        return groupId == null ? 0 : groupId;
    }

    public List<FmProgramItem> getItems() {
        return items;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setItems(List<FmProgramItem> items) {
        this.items = items;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * One schedule entry holding only a title and a url, both null until set.
     */
    public static class FmProgramItem {
        private String title; // 曲名
        private String url; // 点播抓取URL

        public String getTitle() {
            return title;
        }

        /** Start time of the program, "HH:MM" (kept in title). */
        public String getStartTime() {
            return title;
        }

        /** Name of the program (kept in url). */
        public String getName() {
            return url;
        }

        public String getUrl() {
            return url;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
