/*
 * Holds the current update state behind a lock, so IO and main-thread callers read and write it
 * consistently.
 */
package cn.zenrevik.mod.upgrade.widget

object AppVersionCheckState {

    private var currentState = State.INIT
    private val lock = Any()

    @JvmStatic
    fun setState(state: State) {
        synchronized(lock) {
            currentState = state
        }
    }

    @JvmStatic
    fun getState(): State {
        synchronized(lock) {
            return currentState
        }
    }

    /**
     * code defaults to -1; only DOWNLOADING starts at 0 and carries download progress.
     */
    enum class State(
        /// for downloading
        var code: Int = -1
    ) {
        INIT,
        CHECKING,
        DOWNLOADING(0),
        DOWNLOAD_SUCCESS,
        DOWNLOAD_ERROR,
        CLEANING
    }
}
