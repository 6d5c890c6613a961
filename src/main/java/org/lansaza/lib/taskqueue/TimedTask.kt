package org.lansaza.lib.taskqueue

/**
 * Decorator class which returns the execution of a task in seconds
 */
class TimedTask(private val task: () -> Unit) : ValueProvider<Int> {

    /**
     * @return The execution of the task in seconds
     */
    override fun getValue(): Int {
        val startTime = System.currentTimeMillis()
        task()
        // Integer division truncates, e.g. 1999 ms elapsed yields 1 second.
        return ((System.currentTimeMillis() - startTime) / 1000).toInt()
    }
}
