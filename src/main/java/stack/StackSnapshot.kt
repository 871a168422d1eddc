package stack

/**
 * The main-thread stack captured for one monitor type while frames stopped arriving; null when
 * none was captured.
 */
class StackSnapshot(val what: Int, private val stackTrace: Array<StackTraceElement>?) {

    fun stack(): Array<StackTraceElement>? = stackTrace
}
