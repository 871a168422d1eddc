package request;

import app.cgi.PagedRequest;
import app.log4.CgiLog;

/**
 * Carries one ArtistDetailRequest and the paging for it; ParserFactory parses the response with the
 * inner request.
 */
public class ArtistDetailRequestWrapper extends PagedRequest<ArtistDetailRequest> {
    private final ArtistDetailRequest request;

    public ArtistDetailRequestWrapper(ArtistDetailRequest request) {
        this.request = request;
    }

    /**
     * The inner request, with this wrapper's paging copied into it.
     */
    public ArtistDetailRequest getRequest() {
        copyPagingTo(request);
        return request;
    }

    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return request.getCgiProperties();
    }
}
