/*
 * Outcome of one task, carrying its id and either the value or the thrown exception.
 */
package org.lansaza.lib.taskqueue

data class TaskResult<T> (
    val id: String,
    val result: T? = null,
    val exception: Throwable? = null
)
