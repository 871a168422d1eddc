/*
 * Builds placeholder drawables on demand from comma-separated keys. On a miss, the key is parsed,
 * keys that fail to parse or carry a negative radius are rejected, and a fresh drawable is sized
 * and rounded from the key. A listener on each drawable evicts its entry as soon as the drawable
 * is rebuilt.
 */
package app.spectrum

import androidx.collection.LruCache
import app.log.LogManager

class PlaceholderCache(size: Int) : LruCache<String, PlaceholderDrawable>(size) {

    /**
     * Every entry weighs one, so the constructor size is the maximum number of cached drawables.
     */
    override fun sizeOf(key: String, value: PlaceholderDrawable) = 1

    override fun create(key: String): PlaceholderDrawable? {
        val keyInfo = PlaceholderKeyInfo.fromKeyString(key)
        if (keyInfo == null) {
            LogManager.info("DefaultPlaceHolderCacheMgr", "[create] keyInfo is null")
            // Returning null makes LruCache.get return null and caches nothing for this key.
            return null
        }

        if (keyInfo.isInvalid()) {
            LogManager.info("DefaultPlaceHolderCacheMgr", "[create] keyInfo isInvalid")
            return null
        }

        val createPlaceholder = PlaceholderFactory.createPlaceholder(name = keyInfo.name)
        // The listener is attached only after sizing, so this first bounds change does not evict
        // the entry being created.
        createPlaceholder.setBounds(0, 0, keyInfo.width, keyInfo.height)
        createPlaceholder.setCornerRadii(
            keyInfo.radius1,
            keyInfo.radius2,
            keyInfo.radius4,
            keyInfo.radius3
        )
        // Once the drawable is rebuilt with other bounds or state, it no longer matches its key
        createPlaceholder.setListener(object : SpectrumListener {
            override fun onFrameData(
                width: Int,
                height: Int,
                cornerRadii: FloatArray
            ) {
                // Runs from inside the drawable's bounds or state change, possibly while the
                // drawable is still cached or in use.
                try {
                    remove(key)
                } catch (ignore: Exception) {
                }
            }
        })
        return createPlaceholder
    }

}
