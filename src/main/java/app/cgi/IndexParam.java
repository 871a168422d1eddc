package app.cgi;

/**
 * Carries an index that has no setter, so it defaults to 0.
 */
public final class IndexParam extends BaseRequest {
    private int index;

    public final int getIndex() {
        return this.index;
    }
}
