package request;

import app.cgi.AlbumListRequest;
import app.cgi.PagedRequest;
import app.log4.CgiLog;

/**
 * Carries one AlbumListRequest and the paging for it; ParserFactory parses the response with the
 * inner request.
 */
public class AlbumListRequestWrapper extends PagedRequest<AlbumListRequest> {
    private final AlbumListRequest request;

    public AlbumListRequestWrapper(AlbumListRequest request) {
        this.request = request;
    }

    /**
     * The inner request, with this wrapper's paging copied into it.
     */
    public AlbumListRequest getRequest() {
        copyPagingTo(request);
        return request;
    }

    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return request.getCgiProperties();
    }
}
