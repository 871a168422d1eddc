package request;

import app.cgi.ArtistListRequest;
import app.cgi.PagedRequest;
import app.log4.CgiLog;

/**
 * Carries one ArtistListRequest and the paging for it; ParserFactory parses the response with the
 * inner request.
 */
public class ArtistListRequestWrapper extends PagedRequest<ArtistListRequest> {
    private final ArtistListRequest request;

    public ArtistListRequestWrapper(ArtistListRequest request) {
        this.request = request;
    }

    /**
     * The inner request, with this wrapper's paging copied into it.
     */
    public ArtistListRequest getRequest() {
        copyPagingTo(request);
        return request;
    }

    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return request.getCgiProperties();
    }
}
