package app.cgi;

/**
 * Text holder; no setter, so it stays null here.
 */
public class PlainTextItem extends BaseRequest {
    private String text;

    public String getText() {
        return text;
    }
}
