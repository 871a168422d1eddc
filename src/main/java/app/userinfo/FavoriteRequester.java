/*
 * Contract for a paged favorites request of a given type, which reports results through a callback
 * and returns a ValueHolder.
 */
package app.userinfo;

import app.ixravio.IxraVio;
import app.ixravio.ValueHolder;

import cn.zenrevik.open.FavoriteType;

public interface FavoriteRequester {
    ValueHolder requestFavorite(FavoriteType favoriteType, int page, int pageSize, IxraVio.QukuCallback callback);
}
