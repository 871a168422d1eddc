package app.model2;

/**
 * The id can be set but has no getter, so only the name can be read back.
 */
public class NameIdPair {
    private String name;
    private int id;

    public String getName() {
        return this.name;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
