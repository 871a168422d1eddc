/*
 * Base for list rows: subclasses supply itemType from the TYPE_ constants, while selection, title
 * and position, which starts at -1, live here.
 */
package app.ui.item

/**
 * Base class for all list items
 */
abstract class Item(
    var isSelected: Boolean = false,
    title: String = ""
) {
    companion object {
        val TYPE_PLAIN = 1
        val TYPE_TEXT = 2
        val TYPE_ACTION = 3
        val TYPE_SWITCH = 4
    }
    
    open val title: String? = title
    
    var position: Int = -1
    
    abstract val itemType: Int
}
