/*
 * Holds a primary and a secondary key string with getters and setters, both null until set and not
 * tied to each other.
 */
package app.bean;

public final class KeyPair {
    private String primaryKey;

    private String secondaryKey;

    public final String getSecondaryKey() {
        return this.secondaryKey;
    }

    public final String getPrimaryKey() {
        return this.primaryKey;
    }

    public final void setSecondaryKey(String secondaryKey) {
        this.secondaryKey = secondaryKey;
    }

    public final void setPrimaryKey(String primaryKey) {
        this.primaryKey = primaryKey;
    }
}
