package request;

import app.cgi.PagedRequest;
import app.log4.CgiLog;

/**
 * Carries one RadioListRequest and the paging for it; ParserFactory parses the response with the
 * inner request.
 */
public class RadioListRequestWrapper extends PagedRequest<RadioListRequest> {
    private final RadioListRequest request;

    public RadioListRequestWrapper(RadioListRequest request) {
        this.request = request;
    }

    /**
     * The inner request, with this wrapper's paging copied into it.
     */
    public RadioListRequest getRequest() {
        copyPagingTo(request);
        return request;
    }

    @Override
    public CgiLog.CgiProperties getCgiProperties() {
        return request.getCgiProperties();
    }
}
