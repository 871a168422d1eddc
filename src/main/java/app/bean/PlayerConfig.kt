/*
 * Player settings where level starts at -1 and label starts empty until set.
 */
package app.bean

class PlayerConfig {
    private var level = -1

    private var label = ""

    private var count = -1

    private var title = ""
    private var subtitle = ""

    fun setLabel(label: String) {
        this.label = label
    }

    fun setLevel(level: Int) {
        this.level = level
    }
}
