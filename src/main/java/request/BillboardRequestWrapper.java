package request;

import app.cgi.BillboardListRequest2;
import app.cgi.PagedRequest;
import app.log4.CgiLog;

/**
 * Carries one BillboardListRequest2 and the paging for it; ParserFactory parses the response with the
 * inner request.
 */
public class BillboardRequestWrapper extends PagedRequest<BillboardListRequest2> {
    private final BillboardListRequest2 request;

    public BillboardRequestWrapper(BillboardListRequest2 request) {
        this.request = request;
    }

    /**
     * The inner request, with this wrapper's paging copied into it.
     */
    public BillboardListRequest2 getRequest() {
        copyPagingTo(request);
        return request;
    }

    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return request.getCgiProperties();
    }
}
