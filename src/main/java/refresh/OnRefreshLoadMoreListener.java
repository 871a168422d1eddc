package refresh;

import cn.zenrevik.kwmusiccar.ui.view.refresh.RefreshContract;

/**
 * Refresh and load-more callbacks of a list, handed to its refresh layout.
 */
public interface OnRefreshLoadMoreListener extends RefreshContract.RefreshListener {
}
