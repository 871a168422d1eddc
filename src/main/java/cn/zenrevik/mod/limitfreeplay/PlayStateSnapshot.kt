/*
 * Immutable record of a play-state result. A zero errorCode means success, so the all-zero
 * snapshot from createDefault counts as successful.
 */
package cn.zenrevik.mod.limitfreeplay

class PlayStateSnapshot(
    val timestamp: Long,
    private val bufferSize: Int,
    val errorCode: Int,
    val totalCount: Int,
    val lastUpdateTime: Long,
    val loadedCount: Int,
    val totalSize: Int
) {
    val isSuccess: Boolean
        get() = errorCode == 0

    companion object {
        fun createDefault(): PlayStateSnapshot {
            return PlayStateSnapshot(0, 0, 0, 0, 0, 0, 0)
        }
    }
}
