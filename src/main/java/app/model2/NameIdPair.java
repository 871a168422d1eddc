/*
 * Mutable pair whose name and id are stored and returned without any check; id defaults to 0 and
 * name to null.
 */
package app.model2;

/**
 * A name with its numeric id.
 */
public class NameIdPair {
    private String name;
    private int id;

    public String getName() {
        return this.name;
    }

    public int getId() {
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
