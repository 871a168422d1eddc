package localfile

import app.player5.ServiceHub
import app.playback5.CheckPathPrefetch
import app.playback5.CheckPathStrategy
import app.playback5.LocalFileCheckPlayer
import app.playback5.UserFirstPathChecker
import cn.zenrevik.base.bean.PlayCacheStrategy
import ub.CheckPathDefault

/**
 * Hands out the strategy that picks a track's local file: the prefetch check for prefetching,
 * otherwise the one the play cache strategy setting names.
 */
object LocalFileChecker {
    private val prefetchChecker = CheckPathPrefetch()
    private val defaultChecker = CheckPathDefault()
    private val localFirstChecker = LocalFileCheckPlayer()
    private val userFirstChecker = UserFirstPathChecker()

    fun getChecker(isPrefetch: Boolean): CheckPathStrategy {
        if (isPrefetch) {
            return prefetchChecker
        }
        return when (ServiceHub.getAdMgr().playQualityDownloadFirst) {
            PlayCacheStrategy.TYPE_LOCAL_FIRST.ordinal -> localFirstChecker
            PlayCacheStrategy.TYPE_USER_FIRST.ordinal -> userFirstChecker
            else -> defaultChecker
        }
    }
}
