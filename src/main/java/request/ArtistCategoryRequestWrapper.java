package request;

import app.cgi.PagedRequest;
import app.log4.CgiLog;

/**
 * Carries one ArtistCategoryRequest and the paging for it; ParserFactory parses the response with the
 * inner request.
 */
public class ArtistCategoryRequestWrapper extends PagedRequest<ArtistCategoryRequest> {
    private final ArtistCategoryRequest request;

    public ArtistCategoryRequestWrapper(ArtistCategoryRequest request) {
        this.request = request;
    }

    /**
     * The inner request, with this wrapper's paging copied into it.
     */
    public ArtistCategoryRequest getRequest() {
        copyPagingTo(request);
        return request;
    }

    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return request.getCgiProperties();
    }
}
