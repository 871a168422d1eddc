/*
 * Declares the contract for loading one page of a user's favorites of a given type and for
 * applying an operation to one item.
 */
package cn.zenrevik.mod.userinfo;

import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.open.FavoriteType;
import cn.zenrevik.open.IxraVio;
import cn.zenrevik.open.ListenerWrap;
import cn.zenrevik.open.OnOperationFinishListener;
import cn.zenrevik.open.OperationType;

public interface IUserFavoriteMgr {
	/**
	 * Each call returns a ListenerWrap tied to the callback it was given.
	 */
	public ListenerWrap fetchUserFavorite(final FavoriteType type, int page, int limit, IxraVio.OnFetchListener onLoadListener);

	public ListenerWrap editUserFavorite(final OperationType operationType, final BaseQukuItem baseQukuItem, final OnOperationFinishListener listener);
}
