/*
 * Converts a v1_2.d_2 proto into an L0.a_2, mapping its y_2.d_2 entries through toChangesList and
 * passing three other values as they are.
 */
@file:RestrictTo(RestrictTo.Scope.LIBRARY)

package app.health.convert

import androidx.annotation.RestrictTo
import androidx.health.platform.client.proto.v1_2
import androidx.health.platform.client.proto.y_2
import z0.c_2
import z0.d_2

private fun List<y_2.d_2>.toChangesList(): List<z0.a_2> {
    return mapNotNull {
        // The first matching branch wins; entries matching neither are dropped by mapNotNull.
        when {
            it.i7() -> c_2(
                it.Ha(),
            )

            it.ya() -> d_2(
                androidx.health.connect.client.impl.converters.records.b_2.b(
                    it.F7(),
                ),
            )

            else -> null
        }
    }
}

fun v1_2.d_2.toChangesResponse(): L0.a_2 {
    return L0.a_2(
        this.V2().toChangesList(),
        this.b6(),
        this.C7(),
        this.Da(),
    )
}
