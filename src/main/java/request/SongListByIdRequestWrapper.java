package request;

import app.cgi.PagedRequest;
import app.log4.CgiLog;

/**
 * Carries one SongListByIdRequest and the paging for it; ParserFactory parses the response with the
 * inner request.
 */
public class SongListByIdRequestWrapper extends PagedRequest<SongListByIdRequest> {
    private final SongListByIdRequest request;

    public SongListByIdRequestWrapper(SongListByIdRequest request) {
        this.request = request;
    }

    /**
     * The inner request, with this wrapper's paging copied into it.
     */
    public SongListByIdRequest getRequest() {
        copyPagingTo(request);
        return request;
    }

    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return request.getCgiProperties();
    }
}
