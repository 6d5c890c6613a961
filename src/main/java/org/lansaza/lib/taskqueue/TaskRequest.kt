/*
 * Describes one TaskQueue job: an id for duplicate and throttle checks, the value-producing task,
 * and a flag to skip throttling; Builder wraps a lambda as the ValueProvider.
 */
package org.lansaza.lib.taskqueue

data class TaskRequest<T> (
    val id: String,
    val task: ValueProvider<T>,
    val ignoreDelay: Boolean=false
) {

    class Builder<T>(private val id: String, val task: () -> T) {
        private var ignoreDelay = false

        fun setIgnoreDelay(ignoreDelay: Boolean) =
            apply { this.ignoreDelay = ignoreDelay }

        fun build() = TaskRequest(
            id,
            object : ValueProvider<T> {
                override fun getValue(): T = task()
            },
            ignoreDelay
        )
    }

}
