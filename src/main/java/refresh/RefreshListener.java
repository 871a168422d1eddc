package refresh;

import cn.zenrevik.kwmusiccar.ui.view.refresh.RefreshContract;

/**
 * Pull-to-refresh and load-more callbacks of a list page, handed to its refresh layout.
 */
public interface RefreshListener extends RefreshContract.RefreshListener {
}
