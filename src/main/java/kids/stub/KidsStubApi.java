package kids.stub;

import app.bus.Event;

import org.json.JSONObject;

/**
 * As an Event subtype, implementations of these callbacks are typed for the app.bus event
 * mechanism.
 */
public interface KidsStubApi extends Event {

    void onStubReady();

    void onResult(JSONObject response, boolean isLoadMore);

    void onFailure(String code);

    void onTimeout();

    void onProgress(long currentPosition, int loading, int id, int total);

    void onMessage(String type);

    void onTitle(String category);

    void onDataChanged(String data, String type);

    void onCode(String code);
}
