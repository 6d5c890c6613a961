package errors

import android.content.Context
import java.util.UUID

/**
 * An error shown to the user until dismissed by [id].
 */
data class ErrorMessage(
    val id: Long = UUID.randomUUID().mostSignificantBits,
    val message: String? = null,
) {
    @Suppress("UNUSED_PARAMETER")
    fun asString(context: Context): String = message.orEmpty()
}
