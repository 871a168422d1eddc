/*
 * Final read-only holder of a title and a description.
 */
package app.cgi;

public final class ContentInfo extends BaseRequest {
    /**
     * Starts as an empty string, while title starts null.
     */
    private String description = "";
    private String title;

    public final String getDescription() {
        return description;
    }

    public final String getTitle() {
        return title;
    }
}
