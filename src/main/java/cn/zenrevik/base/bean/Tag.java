/*
 * Holds a tag's int id and string name. setValue and getValue use the same id field as setTagId
 * and getTagId, and setName and getName use the same name field as setTagName and getTagName, so
 * writes through either pair show up in the other.
 */
package cn.zenrevik.base.bean;

import java.io.Serializable;

public class Tag implements Serializable {
    private int tagId;
    private String tagName;

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public int getTagId() {
        return tagId;
    }

    public String getTagName() {
        return tagName;
    }

    /** The tag's value (its id), as the artist tag api names it. */
    public void setValue(int value) {
        this.tagId = value;
    }

    public void setName(String name) {
        this.tagName = name;
    }

    public int getValue() {
        return tagId;
    }

    public String getName() {
        return tagName;
    }
}
