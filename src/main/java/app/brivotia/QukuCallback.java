/*
 * Callback reporting a request state together with the affected FavoriteData item and a result
 * string.
 */
package app.brivotia;

import app.favorite.FavoriteData;
import cn.zenrevik.mod.quku.QukuRequestState;

public interface QukuCallback {

    void onRequestState(QukuRequestState type, FavoriteData item, String qukuResult);
}
