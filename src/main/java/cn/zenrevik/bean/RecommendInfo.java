/*
 * Public-field holder for one recommendation entry: id, name, title, link, image, sort key and
 * several int codes. toString prints every field except superScriptImg.
 */
package cn.zenrevik.bean;

public class RecommendInfo {
    public int id;
    public String name;
    public String title;
    public int type;
    public String url;
    public int pay;
    public int station;
    public int status;
    public String img;
    /**
     * The sort value is only stored; nothing here orders entries by it.
     */
    public int sort;
    public String superScriptImg;

    @Override
    public String toString() {
        return "RecommendInfo{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", title='" + title + '\'' +
                ", type=" + type +
                ", url='" + url + '\'' +
                ", pay=" + pay +
                ", station=" + station +
                ", status=" + status +
                ", img='" + img + '\'' +
                ", sort=" + sort +
                '}';
    }
}
