/*
 * Holds a list of strings and an enabled flag that only this class can set. Nothing here ever
 * changes the flag from false.
 */
package app.playback4

class StringListState {
    var items: List<String> = mutableListOf()
    var enabled: Boolean = false
        private set
}
