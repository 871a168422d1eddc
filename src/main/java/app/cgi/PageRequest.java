/*
 * Paged request that adds a settable long start index, 0 by default.
 */
package app.cgi;

public class PageRequest extends PagedRequest {
    private long startIndex;

    public long getStartIndex() {
        return startIndex;
    }

    public void setStartIndex(long startIndex) {
        this.startIndex = startIndex;
    }
}
