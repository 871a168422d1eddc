/*
 * An album with two extra text fields, tag3 and brief; only brief can be read back.
 */
package cn.zenrevik.base.bean.quku;

public class FiveOneAlbumInfo extends AlbumInfo {
    private String tag3;
    private String brief;

    public String getBrief() {
        return brief;
    }

    public void setTag3(String tag3) {
        this.tag3 = tag3;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }
}
