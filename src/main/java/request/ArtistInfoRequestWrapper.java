package request;

import app.cgi.PagedRequest;
import app.log4.CgiLog;

/**
 * Carries one ArtistInfoRequest and the paging for it; ParserFactory parses the response with the
 * inner request.
 */
public class ArtistInfoRequestWrapper extends PagedRequest<ArtistInfoRequest> {
    private final ArtistInfoRequest request;

    public ArtistInfoRequestWrapper(ArtistInfoRequest request) {
        this.request = request;
    }

    /**
     * The inner request, with this wrapper's paging copied into it.
     */
    public ArtistInfoRequest getRequest() {
        copyPagingTo(request);
        return request;
    }

    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return request.getCgiProperties();
    }
}
