/*
 * Wraps text in a SpannableString styled as an error with theme colors, either as a title on the
 * error-colored background or as plain error-colored text.
 */
package org.lansaza.lib.extensions

import android.content.Context
import android.text.SpannableString
import org.lansaza.lib.R

internal fun CharSequence.buildStyledError(
    context: Context,
    withTitle: Boolean = false
): SpannableString {
    val spannable = SpannableString(this)
    if (withTitle) {
        // Set title
        spannable.applyBackgroundColor(
            context.getThemeColor(R.attr.errorTextColor),
            0,
            length
        )
        // Both calls cover the whole text, from 0 to length, so the title color applies over the
        // error background.
        spannable.applyForegroundColor(
            context.getThemeColor(R.attr.titleTextColor),
            0,
            length
        )
    } else {
        spannable.applyForegroundColor(
            context.getThemeColor(R.attr.errorTextColor),
            0,
            length
        )
    }
    return spannable
}
