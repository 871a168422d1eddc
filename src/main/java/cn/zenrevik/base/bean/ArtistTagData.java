package cn.zenrevik.base.bean;

import cn.zenrevik.base.bean.quku.BaseQukuItem;

import java.util.List;

/**
 * One type of the artist categories ("idname", e.g. the region) with its tags ("cats"); the type
 * name is the item's name.
 */
public class ArtistTagData extends BaseQukuItem {
    private List<Tag> tags;

    public void setTypeName(String typeName) {
        setName(typeName);
    }

    /** Same as setTypeName (the older parser's name). */
    public void setKey(String key) {
        setTypeName(key);
    }

    public void setTags(List<Tag> tags) {
        this.tags = tags;
    }

    /** Same as setTags (the older parser's name). */
    public void setTagList(List<Tag> tags) {
        setTags(tags);
    }
}
