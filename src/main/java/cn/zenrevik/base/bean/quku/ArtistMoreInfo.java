/*
 * Serializable holder for an artist's profile: name, description, two picture strings and counts
 * of albums, songs, MVs and likes. Every method is a plain getter or setter with no checks, so
 * callers fill and read the fields directly.
 */
package cn.zenrevik.base.bean.quku;

import java.io.Serializable;

/**
 * 艺术家详细信息
 */
public class ArtistMoreInfo implements Serializable{


    /**
     * Fixed so that serialized instances stay readable after the class is recompiled, as long as
     * its field layout still fits.
     */
    private static final long serialVersionUID = 1921873552899653614L;
    private String name;  //艺术家名字
    private String desc;  //艺术家背景信息
    private String pic;   //艺术家头像
    private String bigPic;//艺术家大图
    private int albumNum; //专辑数
    private int songNum;  //单曲数
    private int mvNum;    //mv数
    /**
     * The only count held as a long; the other three are int and overflow past 2147483647.
     */
    private long likeNum; //喜欢数

    public int getAlbumNum() {
        return albumNum;
    }

    public String getBigPic() {
        return bigPic;
    }

    public String getDesc() {
        return desc;
    }

    public long getLikeNum() {
        return likeNum;
    }

    public int getMvNum() {
        return mvNum;
    }

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    public int getSongNum() {
        return songNum;
    }

    public void setAlbumNum(int albumNum) {
        this.albumNum = albumNum;
    }

    public void setBigPic(String bigPic) {
        this.bigPic = bigPic;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setLikeNum(long likeNum) {
        this.likeNum = likeNum;
    }

    public void setMvNum(int mvNum) {
        this.mvNum = mvNum;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setSongNum(int songNum) {
        this.songNum = songNum;
    }

}
