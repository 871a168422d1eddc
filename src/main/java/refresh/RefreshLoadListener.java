package refresh;

import cn.zenrevik.kwmusiccar.ui.view.refresh.RefreshContract;

/**
 * Pull-to-refresh and load-more callbacks of a paged list, handed to its refresh layout.
 */
public interface RefreshLoadListener extends RefreshContract.RefreshListener {
}
