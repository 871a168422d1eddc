/*
 * Declares, as an Event, callbacks for clearing state, handling JSON responses, errors, progress,
 * cancelling requests, images, cookies and URLs.
 */
package kids.stub;

import app.bus.Event;

import org.json.JSONObject;

public interface KidsStubApi extends Event {

    void clearState();

    void handleResponse(JSONObject response, boolean isLoadMore);

    void showError(String code);

    void release();

    void reportProgress(long currentPosition, int loading, int id, int total);

    void cancelRequest(String type);

    void loadImage(String category);

    void setCookie(String data, String type);

    void openUrl(String code);
}
