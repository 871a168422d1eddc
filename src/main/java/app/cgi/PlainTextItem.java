/*
 * Request model holding one settable text string, null until set.
 */
package app.cgi;

/**
 * Text holder.
 */
public class PlainTextItem extends BaseRequest {
    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
