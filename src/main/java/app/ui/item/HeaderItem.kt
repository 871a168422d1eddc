package app.ui.item

/**
 * Header item with title, subtitle and level
 */
class HeaderItem(
    title: String,
    val subTitle: String = "",
    val level: Int = 0
) : Item() {
    
    /**
     * Reports TYPE_ACTION, not a header-specific code.
     */
    override val itemType: Int
        get() = Item.TYPE_ACTION
    
    private val title3: String = title
    
    override val title: String
        get() = title3
    
    companion object {
    }
}
