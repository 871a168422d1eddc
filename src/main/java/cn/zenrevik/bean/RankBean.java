package cn.zenrevik.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One audiobook ranking list: id, name, remark, the title to share it with and its tags.
 */
public class RankBean implements Serializable {
    private int id;
    private String name;
    private String remark;
    private String shareTitle;
    private List<Tag> tags;

    /** A tag of a ranking list. */
    public static class Tag implements Serializable {
        public int id;
        public String name;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public void setTags(List<Tag> tags) {
        this.tags = tags;
    }
}
