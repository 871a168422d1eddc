/*
 * Holds a numeric status with an optional list of recent items.
 */
package app.recent

import cn.zenrevik.bean.RecentBean

data class RecentChapterList(val status: Int, val data: List<RecentBean>?) {
    companion object
}
