package request;

import app.cgi.PagedRequest;
import app.log4.CgiLog;

/**
 * Carries one RadioItemRequest and the paging for it; ParserFactory parses the response with the
 * inner request.
 */
public class RadioItemRequestWrapper extends PagedRequest<RadioItemRequest> {
    private final RadioItemRequest request;

    public RadioItemRequestWrapper(RadioItemRequest request) {
        this.request = request;
    }

    /**
     * The inner request, with this wrapper's paging copied into it.
     */
    public RadioItemRequest getRequest() {
        copyPagingTo(request);
        return request;
    }

    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return request.getCgiProperties();
    }
}
