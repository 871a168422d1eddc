/*
 * Plain artist record with a name, a numeric id and a picture, each read and written through its
 * own accessor; toString prints all three fields under the label ArtistBean.
 */
package app.model2;

public class ArtistBean2 {
    private String name;
    private int id;
    private String pic;

    public int getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public String getPic() {
        return this.pic;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    @Override
    public String toString() {
        return "ArtistBean{name='" + this.name + "', id=" + this.id + ", pic='" + this.pic + "'}";
    }
}
