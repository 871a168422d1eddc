package app.bean;

/**
 * A pair of keys, both of which may be null.
 */
public final class KeyPair {
    private String primaryKey;

    private String secondaryKey;

    public final String getSecondaryKey() {
        return this.secondaryKey;
    }

    public final String getPrimaryKey() {
        return this.primaryKey;
    }

    public final void setSecondaryKey(String str) {
        this.secondaryKey = str;
    }

    public final void setPrimaryKey(String str) {
        this.primaryKey = str;
    }
}
