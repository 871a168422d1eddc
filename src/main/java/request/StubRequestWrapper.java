package request;

import app.cgi.PagedRequest;
import app.cgi.StubRequest;
import app.log4.CgiLog;

/**
 * Carries one StubRequest and the paging for it; ParserFactory parses the response with the
 * inner request.
 */
public class StubRequestWrapper extends PagedRequest<StubRequest> {
    private final StubRequest request;

    public StubRequestWrapper(StubRequest request) {
        this.request = request;
    }

    /**
     * The inner request, with this wrapper's paging copied into it.
     */
    public StubRequest getRequest() {
        copyPagingTo(request);
        return request;
    }

    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return request.getCgiProperties();
    }
}
