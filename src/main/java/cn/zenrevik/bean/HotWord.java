/*
 * Holds one search hot word with its display text, link and ordering data, and toString prints
 * every field. Unlike the other beans here, it is neither Serializable nor Parcelable.
 */
package cn.zenrevik.bean;

/**
 * 热搜词
 */
public class HotWord {

    public int id;
    public String word;
    public int type;
    public String url;
    public int urlType;
    public int status;
    public int index;
    public String tagId;

    @Override
    public String toString() {
        return "HotWord{" +
                "id=" + id +
                ", word='" + word + '\'' +
                ", type=" + type +
                ", url='" + url + '\'' +
                ", urlType=" + urlType +
                ", status=" + status +
                ", index=" + index +
                ", tagId='" + tagId + '\'' +
                '}';
    }
}
