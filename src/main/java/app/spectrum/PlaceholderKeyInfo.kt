/*
 * Builds and parses the comma-separated cache keys that describe a placeholder's name, size and
 * four corner radii. Fields start at -1 so a key whose parsing fails keeps a negative radius and
 * is reported invalid.
 */
package app.spectrum

import app.log.LogManager

class PlaceholderKeyInfo {

    var name = "lyric_cover_loading"
    var width = -1
    var height = -1
    var radius1 = -1.0F
    var radius2 = -1.0F
    var radius3 = -1.0F
    var radius4 = -1.0F

    /**
     * Only the radii are checked; size is not.
     */
    fun isInvalid(): Boolean {
        return radius1 < 0.0F || radius2 < 0.0F || radius3 < 0.0F || radius4 < 0.0F
    }

    companion object {

        /**
         * Float fields are printed by Kotlin's default conversion, e.g. 8f becomes "8.0", which
         * fromKeyString parses back.
         */
        @JvmStatic
        fun buildKey(
            width: Int,
            height: Int,
            tl: Float,
            tr: Float,
            br: Float,
            bl: Float
        ) = format("lyric_cover_loading", width, height, tl, tr, br, bl)

        // Comma-separated key: name,width,height,radius1..radius4
        fun format(
            name: String,
            width: Int,
            height: Int,
            tl: Float,
            tr: Float,
            br: Float,
            bl: Float
        ) = "$name,$width,$height,$tl,$tr,$br,$bl"

        fun fromKeyString(key: String): PlaceholderKeyInfo? {
            val split = key.split(",")
            // Fewer than seven fields yields null; extra fields are ignored. Example:
            // "lyric_cover_loading,200,100,8.0,8.0,0.0,0.0" gives width 200, height 100 and radii
            // 8, 8, 0, 0.
            if (split.size < 7) return null
            val keyInfo = PlaceholderKeyInfo()
            // Parsing stops at the first bad field, so radius4 is always left at -1 on failure and
            // isInvalid returns true.
            try {
                keyInfo.name = split[0]
                keyInfo.width = split[1].toInt()
                keyInfo.height = split[2].toInt()
                keyInfo.radius1 = split[3].toFloat()
                keyInfo.radius2 = split[4].toFloat()
                keyInfo.radius3 = split[5].toFloat()
                keyInfo.radius4 = split[6].toFloat()
            } catch (throwable: Exception) {
                LogManager.error("DefaultPlaceHolderCacheMgr", "fromKeyString e:" + throwable.message)
            }
            return keyInfo
        }

    }

}
