/*
 * Maps a path to a cover URL in a private SharedPreferences file named CoverLinkCache, opened from
 * the app instance on first use. Writes call commit, so they finish before returning, and unknown
 * paths read back as null.
 */
package cn.zenrevik.mod.lyric

import android.content.Context
import android.content.SharedPreferences
import cn.zenrevik.kwmusiccar.KwApp

/**
 * 封面链接缓存管理器
 */
object CoverLinkCache {

    private val preferences: SharedPreferences by lazy {
        KwApp.getInstance().getSharedPreferences("CoverLinkCache", Context.MODE_PRIVATE)
    }

    /**
     * 保存封面链接
     */
    fun saveCoverLink(path: String, url: String) {
        preferences.edit().apply {
            putString(path, url)
            commit()
        }
    }

    /**
     * 获取封面链接
     */
    fun getCoverLink(path: String): String? {
        return preferences.getString(path, null)
    }

    /**
     * 移除封面链接
     */
    fun removeCoverLink(path: String) {
        preferences.edit().apply {
            remove(path)
            commit()
        }
    }
}
