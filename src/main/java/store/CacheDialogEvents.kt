package store

/**
 * Names of the click events of the cache play dialog, as the statistics report them.
 */
object CacheDialogEvents {
    fun cancelEvent(): String = "click_CachePopupCancel"

    fun playEvent(): String = "click_CachePopupPlay"
}
