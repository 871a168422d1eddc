/*
 * Stores posted Runnables and runs them in posting order on the next runPending call.
 */
package app.layout

object PendingTaskQueue {
    /**
     * The instance, for Java callers.
     */
    @JvmField
    val instance: PendingTaskQueue = this

    private val tasks: MutableList<Runnable> = ArrayList()
    fun runPending() {
        // Snapshots and then clears the list, so tasks posted while it runs wait for the following
        // runPending.
        val pending = tasks.toList()
        tasks.clear()
        for (runnable in pending) {
            runnable.run()
        }
    }

    fun post(task: Runnable) {
        tasks.add(task)
    }
}
