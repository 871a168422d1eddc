/*
 * A song item with item type "mv" whose song is marked at construction as having an MV.
 */
package cn.zenrevik.base.bean.quku;

public class MvInfo extends MusicInfo {
    public MvInfo() {
        super("mv");
        setIsMv("1");
    }
}
