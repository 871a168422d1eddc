/*
 * Two strings, first and second, set independently; neither has a getter here.
 */
package app.model2;

public class TextPair {
    private String first;
    private String second;

    public void setFirst(String first) {
        this.first = first;
    }

    public void setSecond(String second) {
        this.second = second;
    }
}
