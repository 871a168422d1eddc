/*
 * Contract for fetching one ad id's configuration, with the outcome delivered through a callback.
 */
package app.adconfig2;

import app.ad2.ConfigEntity;
import app.ixravio.Callback;

public interface AdConfigFetcher {
    void request(int adId, Callback<ConfigEntity> callback);
}
