/*
 * Mutable state for one show stage: page position, page number, display text, links, visibility
 * and a result that starts as FAILED.
 */
package stage

import cn.zenrevik.base.bean.operation.ShowStageInfoResult

/**
 * operation state
 */
class ShowStageState {

    var retryCount = -1

    var position = -1 // 页面位置

    var pageIndex = -1 // 页码

    var title: String? = null

    var subtitle: String? = null

    var url: String? = null

    var cover: String? = null

    var isVisible = true

    var stageResult = ShowStageInfoResult.FAILED

    companion object
}
