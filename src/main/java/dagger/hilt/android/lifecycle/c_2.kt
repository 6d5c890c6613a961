package dagger.hilt.android.lifecycle

import androidx.lifecycle.I0_2
import dagger.hilt.android.internal.lifecycle.d_2
import extras.Extras
import extras.MutableExtras

public object c_2 {
    /**
     * Stores [callback] in [extras] under the creation callback key and
     * returns the same extras.
     */
    @JvmStatic
    public fun <VMF> a(
        extras: MutableExtras,
        callback: (VMF) -> I0_2
    ): Extras {
        extras.set(
            d_2.CREATION_CALLBACK_KEY,
            object : (Any?) -> I0_2 {
                // Because of type erasure, this cast is unchecked. A wrong VMF type fails with
                // ClassCastException where callback uses the instance, not here.
                @Suppress("UNCHECKED_CAST")
                override fun invoke(instance: Any?): I0_2 {
                    return callback(instance as VMF)
                }
            }
        )
        return extras
    }

    /**
     * Copies [base] into new mutable extras and stores [callback] in them
     * under the creation callback key.
     */
    @JvmStatic
    public fun <VMF> b(
        base: Extras,
        callback: (VMF) -> I0_2
    ): Extras = a(MutableExtras(base), callback)
}
