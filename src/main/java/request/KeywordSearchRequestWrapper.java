package request;

import app.cgi.PagedRequest;
import app.log4.CgiLog;

/**
 * Carries one SongSearchRequest and the paging for it; ParserFactory parses the response with the
 * inner request.
 */
public class KeywordSearchRequestWrapper extends PagedRequest<SongSearchRequest> {
    private final SongSearchRequest request;

    public KeywordSearchRequestWrapper(SongSearchRequest request) {
        this.request = request;
    }

    /**
     * The inner request, with this wrapper's paging copied into it.
     */
    public SongSearchRequest getRequest() {
        copyPagingTo(request);
        return request;
    }

    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return request.getCgiProperties();
    }
}
