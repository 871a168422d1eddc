/*
 * Holds a label and a boxed count for a request; count stays null until setCount is called.
 */
package app.cgi;

public class LabeledCountRequest extends BaseRequest {
    private String label;
    private Integer count;

    public Integer getCount() {
        return count;
    }

    public String getLabel() {
        return label;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
