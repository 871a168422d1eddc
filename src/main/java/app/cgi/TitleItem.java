/*
 * Read-only title string; with no setter declared it starts null.
 */
package app.cgi;

public class TitleItem extends BaseRequest {
    private String title;

    public String getTitle() {
        return title;
    }
}
