package cn.zenrevik.base.bean;

import java.io.Serializable;

/**
 * Exposes only setters; both fields are serialized with the object.
 */
public class Tag implements Serializable {
    private int tagId;
    private String tagName;

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }

    public void setTagName(String str) {
        this.tagName = str;
    }
}
