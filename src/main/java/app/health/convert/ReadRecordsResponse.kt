/*
 * Builds an e_2 from a v1_2.l_2 proto: each record goes through b_2.b, and f4() is passed
 * alongside.
 */
@file:RestrictTo(RestrictTo.Scope.LIBRARY)

package app.health.convert

import L0.e_2
import androidx.annotation.RestrictTo
import androidx.health.connect.client.impl.converters.records.b_2
import androidx.health.connect.client.records.k0_2
import androidx.health.platform.client.proto.v1_2

fun <T : k0_2> v1_2.l_2.toReadRecordsResponse(): e_2<T> {
    val records =
        S0().map {
            // T is erased, so this cast checks nothing here and a wrong T fails later where
            // records are used.
            @Suppress("UNCHECKED_CAST")
            b_2.b(it) as T
        }
    return e_2(records, f4())
}
