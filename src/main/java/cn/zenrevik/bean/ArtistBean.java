/*
 * Plain serializable record of one artist: id, name, cover image, description, counts and flags,
 * held in public fields that callers set directly.
 */
package cn.zenrevik.bean;

import java.io.Serializable;

public class ArtistBean implements Serializable {
    public int albumCnt;
    public String coverImg;
    public String desc;
    public int id;
    public String name;
    public int online;
    public String params;
    public int top;
    public String verify;

    /**
     * Prints top first and desc last, quoting each string field, so a null name shows as
     * name='null'. The trailing newline makes several concatenated artists come out one per line.
     */
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("ArtistBean{top=");
        stringBuilder.append(this.top);
        stringBuilder.append(", coverImg='");
        stringBuilder.append(this.coverImg);
        stringBuilder.append('\'');
        stringBuilder.append(", name='");
        stringBuilder.append(this.name);
        stringBuilder.append('\'');
        stringBuilder.append(", verify='");
        stringBuilder.append(this.verify);
        stringBuilder.append('\'');
        stringBuilder.append(", online=");
        stringBuilder.append(this.online);
        stringBuilder.append(", id=");
        stringBuilder.append(this.id);
        stringBuilder.append(", albumCnt=");
        stringBuilder.append(this.albumCnt);
        stringBuilder.append(", params='");
        stringBuilder.append(this.params);
        stringBuilder.append('\'');
        stringBuilder.append(", desc='");
        stringBuilder.append(this.desc);
        stringBuilder.append('\'');
        stringBuilder.append('}');
        stringBuilder.append("\n");
        return stringBuilder.toString();
    }
}
