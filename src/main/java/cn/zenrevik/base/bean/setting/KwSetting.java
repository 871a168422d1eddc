/*
 * Holds a mutable name and integer id pair; the id is 0 and the name null until their setters run.
 */
package cn.zenrevik.base.bean.setting;

public class KwSetting {

    /** 主标题 */
    private String name;
    /** 类型ID */
    private int id;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
