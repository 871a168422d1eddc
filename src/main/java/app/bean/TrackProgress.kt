/*
 * Progress record for a track with a title, position, duration and total. The numbers start at -1
 * and the title starts empty until a setter runs.
 */
package app.bean

open class TrackProgress {
    private var title = ""
    private var position = -1
    private var duration = -1
    private var total = -1

    fun getTitle(): String {
        return title
    }

    fun getPosition(): Int {
        return position
    }

    fun getDuration(): Int {
        return duration
    }

    fun getTotal(): Int {
        return total
    }

    fun setDuration(duration: Int) {
        this.duration = duration
    }

    fun setTotal(total: Int) {
        this.total = total
    }

    fun setTitle(title: String) {
        this.title = title
    }

    fun setPosition(position: Int) {
        this.position = position
    }
}
