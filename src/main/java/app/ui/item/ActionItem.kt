/*
 * A list row holding an icon, action code, priority and a mutable enabled flag; it reports
 * TYPE_SWITCH and serves title from its own private copy.
 */
package app.ui.item

import androidx.annotation.DrawableRes

/**
 * Action item with an icon
 */
class ActionItem(
    title: String,
    @DrawableRes val iconRes: Int,
    val actionCode: Int,
    isEnabled: Boolean,
    val priority: Int
) : Item() {
    
    override val itemType: Int
        get() = Item.TYPE_SWITCH
    
    var isEnabled: Boolean = isEnabled
    private val title4: String = title
    
    override val title: String
        get() = title4
    
    companion object {
    }
}
