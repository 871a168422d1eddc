/*
 * Keeps two process-wide values in memory: a basic-mode flag and an identifier. The identifier is
 * read from shared preferences once, or created and saved there. Call loadBasicModeId before
 * getBasicModeId, or the getter returns an empty string. The flag is never persisted, so it resets
 * when the process restarts.
 */
package app.basicmode

import android.content.Context
import android.text.TextUtils
import java.util.UUID

/**
 * 基础模式全局状态存储
 */
object BasicModeStore {
    /**
     * Held in memory only; it starts false in every new process.
     */
    private var basicMode = false
    /**
     * Stays empty until loadBasicModeId fills it.
     */
    private var basicModeId = ""

    /**
     * The store itself, as Java callers reach it.
     */
    @JvmField
    val instance: BasicModeStore = this
    
    /**
     * 加载基础模式ID
     */
    fun loadBasicModeId(context: Context) {
        // Once an id is held, later calls return early and never read preferences again.
        if (TextUtils.isEmpty(basicModeId)) {
            val prefs = context.getSharedPreferences("basic_mode_preference", Context.MODE_MULTI_PROCESS)
            basicModeId = prefs?.getString("basic_mode_id", "") ?: ""
            if (TextUtils.isEmpty(basicModeId)) {
                // When nothing is stored, a new random UUID is created and written back. apply()
                // saves in the background, so the value in memory is usable at once.
                basicModeId = UUID.randomUUID().toString()
                prefs.edit().putString("basic_mode_id", basicModeId).apply()
            }
        }
    }
    
    fun getBasicModeId(): String = basicModeId
    
    fun getBasicMode(): Boolean = basicMode
    
    fun setBasicMode(value: Boolean) {
        basicMode = value
    }
}
