/*
 * A selectable list row with subtitle and level that reports TYPE_PLAIN. The base constructor
 * receives only isSelected, so the base title keeps its empty default, and the title is served
 * from a private copy through the override.
 */
package app.ui.item

/**
 * List item with title, subtitle and selection support
 */
class ListItem(
    title: String,
    val subtitle: String = "",
    isSelected: Boolean,
    val level: Int
) : Item(isSelected) {
    
    override val itemType: Int
        get() = Item.TYPE_PLAIN
    
    private val title5: String = title
    
    override val title: String
        get() = title5
    
    companion object {
        /**
         * These constants belong to ListItem and are separate from Item's TYPE_ values, even where
         * the numbers coincide.
         */
        private const val TYPE_ONE = 1
        
        private const val TYPE_TWO = 2
        
        private const val TYPE_THREE = 3
        
        val TYPE_FOUR = 4
        
        val TYPE_FIVE = 5
        
        val TYPE_SIX = 6
        
        val TYPE_SEVEN = 7
        
        val TYPE_EIGHT = 8
        
        val TYPE_NINE = 9
    }
}
