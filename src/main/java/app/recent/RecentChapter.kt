/*
 * Pairs a player status with the recent item it describes, which may be null.
 */
package app.recent

import cn.zenrevik.bean.RecentBean
import cn.zenrevik.mod.playcontrol.PlayerState

data class RecentChapter(val status: PlayerState.Status, val data: RecentBean?)
