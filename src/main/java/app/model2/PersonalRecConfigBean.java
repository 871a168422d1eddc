/*
 * Recommendation config with an id, a type, a title and a subtitle; all four are write-only here
 * and can be read back only through toString, which quotes the two strings.
 */
package app.model2;

public class PersonalRecConfigBean {
    private int id;
    private String subTitle;
    private String title;
    private int type;

    public void setId(int id) {
        this.id = id;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "PersonalRecConfigBean{id=" + this.id + ", type=" + this.type + ", title='" + this.title + '\'' + ", subTitle='" + this.subTitle + '\'' + '}';
    }
}
