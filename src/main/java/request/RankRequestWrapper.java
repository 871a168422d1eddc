package request;

import app.cgi.PagedRequest;
import app.log4.CgiLog;

/**
 * Carries one RankRequest and the paging for it; ParserFactory parses the response with the
 * inner request.
 */
public class RankRequestWrapper extends PagedRequest<RankRequest> {
    private final RankRequest request;

    public RankRequestWrapper(RankRequest request) {
        this.request = request;
    }

    /**
     * The inner request, with this wrapper's paging copied into it.
     */
    public RankRequest getRequest() {
        copyPagingTo(request);
        return request;
    }

    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return request.getCgiProperties();
    }
}
