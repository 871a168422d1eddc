/*
 * Unlike CountParam or SizeParam it also has a setter; it reports null CgiProperties.
 */
package app.cgi;

/**
 * Carries an index, 0 until set.
 */
public final class IndexParam extends BaseRequest {
    private int index;

    public final int getIndex() {
        return this.index;
    }

    public final void setIndex(int index) {
        this.index = index;
    }
}
