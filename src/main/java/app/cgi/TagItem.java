/*
 * Final request model holding one settable tag string.
 */
package app.cgi;

public final class TagItem extends BaseRequest {
    private String tag;

    public final String getTag() {
        return tag;
    }

    public final void setTag(String tag) {
        this.tag = tag;
    }
}
