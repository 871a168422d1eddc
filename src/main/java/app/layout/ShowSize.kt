/*
 * Holds a width and height that stay at Int.MIN_VALUE until they are set. The values can only be
 * written or printed through toString.
 */
package app.layout

class ShowSize {
    private var showWidth: Int = DEFAULT_WIDTH
    private var showHeight: Int = DEFAULT_HEIGHT

    fun setShowHeight(showHeight: Int) {
        this.showHeight = showHeight
    }

    fun setShowWidth(showWidth: Int) {
        this.showWidth = showWidth
    }

    override fun toString(): String {
        return "showWidth:$showWidth showHeight:$showHeight"
    }

    companion object {
        private const val DEFAULT_WIDTH = Int.MIN_VALUE
        private const val DEFAULT_HEIGHT = Int.MIN_VALUE
    }
}
