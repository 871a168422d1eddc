/*
 * Final request model holding a single int index with get and set access.
 */
package app.cgi;

public final class ChannelIndexItem extends BaseRequest {
    private int index;

    public final int getIndex() {
        return index;
    }

    public final void setIndex(int index) {
        this.index = index;
    }
}
