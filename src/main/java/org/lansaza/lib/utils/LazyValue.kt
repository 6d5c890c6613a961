package org.lansaza.lib.utils

/**
 * Wrapper class to provide lazy evaluation or value creation where it is not possible through by-lazy
 */
open class LazyValue<T, A>(creator: (A) -> T) {
    @Volatile
    private var value: T? = null
    private var creator: ((A) -> T)? = creator

    operator fun get(argument: A): T {
        // Double-checked locking: value is volatile, so the read without the lock sees a finished
        // write. creator runs at most once and is then released, and once a value is stored later
        // arguments are ignored.
        return value ?: synchronized(this) {
            return value ?: creator!!.invoke(argument).apply {
                value = this
                creator = null
            }
        }
    }

    fun getInstance(argument: A): T = get(argument)
}
