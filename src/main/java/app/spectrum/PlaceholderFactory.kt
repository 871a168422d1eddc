/*
 * Keeps one shared four-entry cache; getPlaceholder returns a cached or freshly built drawable, or
 * null for a bad key.
 */
package app.spectrum

object PlaceholderFactory {

    private val sCache = PlaceholderCache(4)

    @JvmStatic
    fun getPlaceholder(key: String): PlaceholderDrawable? {
        return sCache.get(key)
    }

    fun createPlaceholder(name: String): PlaceholderDrawable {
        return PlaceholderDrawable()
    }

}
