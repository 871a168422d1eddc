/*
 * Forwards favorite requests to the FavoriteRequester that ComponentRegistry holds for the current
 * content type, and chooses it again on each content-type change.
 */
package app.user;

import cn.zenrevik.open.FavoriteType;

import app.api.ComponentRegistry;
import app.ixravio.IxraVio;
import app.ixravio.ValueHolder;
import app.log.LogManager;
import app.userinfo.FavoriteRequester;

public class FavoriteRouter implements FavoriteRequester {

    private FavoriteRequester delegate;


    public FavoriteRouter() {
        ComponentRegistry.registerListener(this::onContentTypeChanged);
    }

    /**
     * Falls back to a new FavoriteRepository when no requester is registered for that content
     * type.
     */
    private void onContentTypeChanged(int contentType) {
        FavoriteRequester requester = ComponentRegistry.getService(contentType, FavoriteRequester.class);
        if (requester == null) {
            delegate = new FavoriteRepository();
        } else {
            delegate = requester;
        }
        LogManager.debug("UserFavoriteMgrImp", "ContentTypeMgr -> UserFavoriteMgrImp-contentAPI:" + delegate);
    }

    @Override
    public ValueHolder<IxraVio.QukuCallback> requestFavorite(FavoriteType type, int page, int pageSize, IxraVio.QukuCallback callback) {
        // delegate is assigned only in onContentTypeChanged, so this expects that listener to have
        // run first.
        return delegate.requestFavorite(type, page, pageSize, callback);
    }
}
