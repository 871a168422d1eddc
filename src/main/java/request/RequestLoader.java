package request;

import app.phone.CancelableRequest;

import cn.zenrevik.mod.pagination.playlist.PlaylistPaginationConfig;

/**
 * Page loader of a paginated play list that loads each page through a request action. The callback
 * keeps the data the action's results are processed with, so that a saved pagination config can be
 * restored with it.
 */
public class RequestLoader implements PlaylistPaginationConfig.PaginationLoader {

    /**
     * Sends the request for one page and reports it to the listener.
     */
    public interface RequestAction {
        CancelableRequest request(int page, int pageSize, PaginationLoaderListener listener);
    }

    /**
     * Processes the loaded pages; processorData is what it needs to do so again after a restart.
     */
    public interface RequestCallback {
        String getProcessorData();
    }

    private final RequestAction requestAction;
    private final RequestCallback callback;

    public RequestLoader(RequestAction requestAction, RequestCallback callback) {
        this.requestAction = requestAction;
        this.callback = callback;
    }

    public RequestCallback getCallback() {
        return callback;
    }

    @Override
    public CancelableRequest loadPage(int page, int pageSize, PaginationLoaderListener listener) {
        return requestAction.request(page, pageSize, listener);
    }
}
