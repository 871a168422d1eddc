/*
 * Read-only subtitle string; no setter is declared, so it starts null.
 */
package app.cgi;

public class SubtitleItem extends BaseRequest {
    private String subtitle;

    public String getSubtitle() {
        return subtitle;
    }
}
