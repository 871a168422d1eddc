/*
 * Paged request for a single name string.
 */
package app.cgi;

public class NamePagedRequest extends PagedRequest {
    private String name;

    /**
     * Creates a NameRequest with the same name and the paging fields; appId, sign and time are not
     * copied.
     */
    public NameRequest toNameRequest() {
        NameRequest req = new NameRequest();
        req.setName(this.name);
        copyPagingTo(req);
        return req;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
