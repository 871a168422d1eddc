package cn.zenrevik.base.util

import android.media.AudioAttributes

/**
 * The audio attributes every player of the app plays with. The play service and its proxy store
 * the ones the host hands in; until then music attributes are used.
 */
object AudioAttributesUtils {

    @Volatile
    private var attributes: AudioAttributes? = null

    @JvmStatic
    fun setAttributes(attr: AudioAttributes?) {
        attributes = attr
    }

    @JvmStatic
    fun getAttributes(): AudioAttributes {
        return attributes ?: AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_MEDIA)
            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
            .build()
    }
}
