/*
 * Fixed artist categories, each pairing a numeric id with a Chinese label. The "All" entries use
 * ids 11–13 and the male, female and group entries use 1–9, so getId() differs from ordinal(); for
 * example, ChineseAll has ordinal 0 but id 11.
 */
package cn.zenrevik.open.base;

import java.io.Serializable;

public enum ArtistType implements Serializable {

    ChineseAll(11,"华语全部"),
    ChineseMale(1,"华语男"),
    ChineseFemale(2,"华语女"),
    ChineseGroup(3,"华语组合"),
    AsianAll(12,"日韩全部"),
    AsianMale(4,"日韩男"),
    AsianFemale(5,"日韩女"),
    AsianGroup(6,"日韩组合"),
    WesternAll(13,"欧美全部"),
    WesternMale(7,"欧美男"),
    WesternFemale(8,"欧美女"),
    WesternGroup(9,"欧美组合");

    private final int id;
    private final String name;

    ArtistType(int id,String name){
        this.id = id;
        this.name = name;
    }
    public int getId() {
        return id;
    }
    public String getName() {
        return name;
    }

}
