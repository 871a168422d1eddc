package cn.zenrevik.base.bean.fm;

import java.io.Serializable;

/**
 * A category (tag) of FM stations: its id and its name.
 */
public class FmCategory implements Serializable {
    private long id;
    private String name;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /** Same as getId(). */
    public long getCategoryId() {
        return id;
    }

    public void setCategoryId(long categoryId) {
        this.id = categoryId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "FmCategory{id=" + id + ", name=" + name + "}";
    }
}
