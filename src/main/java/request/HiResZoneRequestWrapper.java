package request;

import app.cgi.PagedRequest;
import app.log4.CgiLog;

/**
 * Carries one HiResZoneRequest and the paging for it; ParserFactory parses the response with the
 * inner request.
 */
public class HiResZoneRequestWrapper extends PagedRequest<HiResZoneRequest> {
    private final HiResZoneRequest request;

    public HiResZoneRequestWrapper(HiResZoneRequest request) {
        this.request = request;
    }

    /**
     * The inner request, with this wrapper's paging copied into it.
     */
    public HiResZoneRequest getRequest() {
        copyPagingTo(request);
        return request;
    }

    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return request.getCgiProperties();
    }
}
