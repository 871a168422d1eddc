/*
 * A mutable holder for a category's numeric id and name, which start as 0 and null. toString
 * prints the name in single quotes.
 */
package fm;

public class FmCategory {

    private long id;
    private String name;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "FmCategory{" +
                "id=" + id +
                ", name='" + name + '\'' +
                '}';
    }
}
