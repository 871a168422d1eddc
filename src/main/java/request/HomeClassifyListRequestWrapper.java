package request;

import app.cgi.PagedRequest;
import app.log4.CgiLog;

/**
 * Carries one HomeClassifyListRequest and the paging for it; ParserFactory parses the response with the
 * inner request.
 */
public class HomeClassifyListRequestWrapper extends PagedRequest<HomeClassifyListRequest> {
    private final HomeClassifyListRequest request;

    public HomeClassifyListRequestWrapper(HomeClassifyListRequest request) {
        this.request = request;
    }

    /**
     * The inner request, with this wrapper's paging copied into it.
     */
    public HomeClassifyListRequest getRequest() {
        copyPagingTo(request);
        return request;
    }

    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return request.getCgiProperties();
    }
}
