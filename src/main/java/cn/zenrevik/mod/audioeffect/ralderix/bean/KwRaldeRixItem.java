/*
 * Serializable data holder with public, unvalidated fields: a numeric id and type id, a name, a
 * description, and icon and image URL strings.
 */
package cn.zenrevik.mod.audioeffect.ralderix.bean;

import java.io.Serializable;

public class KwRaldeRixItem implements Serializable {
    public int id;

    public String name;

    public int typeId;

    public String desc;

    public String iconUrl;

    public String imageUrl;


    /**
     * Prints all six fields, quoting the four strings.
     */
    @Override
    public String toString() {
        return "KwRaldeRixItem{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", typeId=" + typeId +
                ", desc='" + desc + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                '}';
    }
}
