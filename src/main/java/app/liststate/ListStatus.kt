/*
 * Immutable state for a list screen, starting at loading with no data.
 */
package app.liststate

import cn.zenrevik.base.bean.KwList
import cn.zenrevik.base.bean.Music
import cn.zenrevik.kwmusiccar.ui.bean.UIState

data class ListStatus(
    val status: UIState = UIState.LOADING,
    val musicKwList: KwList<Music>? = null,
    val errorCode: Int = 0,
    val isLoadMore: Boolean = false
)
