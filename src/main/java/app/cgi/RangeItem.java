/*
 * Read-only int start and end pair; nothing here checks their order.
 */
package app.cgi;

public class RangeItem extends BaseRequest {
    private int start;
    private int end;

    public int getEnd() {
        return end;
    }

    public int getStart() {
        return start;
    }
}
