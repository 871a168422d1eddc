package util

/**
 * The monitor switch: a bit mask of the monitor types that are turned on.
 */
class XpmSwitch {

    @Volatile
    private var mask = 0

    fun setSwitch(switch: Int) {
        mask = switch
    }

    /**
     * Whether the monitor of this type (a single bit) is on.
     */
    fun isOpen(type: Int): Boolean = mask and type != 0

    /**
     * Whether any monitor is on.
     */
    fun isOpen(): Boolean = mask != 0
}
