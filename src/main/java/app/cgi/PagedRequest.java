/*
 * Base of the paged requests; copyPagingTo copies only pn, rn and filterType into another request.
 */
package app.cgi;

public abstract class PagedRequest<T extends BaseRequest> extends BaseRequest {
    protected void copyPagingTo(BaseRequest req) {
        req.setPn(getPn());
        req.setRn(getRn());
        req.setFilterType(getFilterType());
    }
}
