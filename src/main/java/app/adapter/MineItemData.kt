/*
 * Pairs a navigation name with the settings items that MineContentAdapter lists.
 */
package app.adapter

import app.ui.item.Item

data class MineItemData(val navName: String, val settingItems: MutableList<Item>) {
}
