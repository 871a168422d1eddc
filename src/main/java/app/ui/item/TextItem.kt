/*
 * A text row that reports TYPE_TEXT; its title comes from a private nullable field that starts as
 * null.
 */
package app.ui.item

/**
 * Text item
 */
class TextItem : Item() {
    companion object {
        private const val TYPE_PRIMARY = 1
        private const val TYPE_SECONDARY = 2
    }
    
    override val itemType: Int
        get() = Item.TYPE_TEXT
    
    private var title2: String? = null
    
    override val title: String?
        get() = title2
}
