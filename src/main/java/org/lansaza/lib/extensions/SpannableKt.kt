/*
 * Span helpers on Spannable. Each apply function clamps start and end into 0..length, sets one
 * span and returns the same Spannable for chaining. The file also provides removal of spans by
 * class and conversion of a String to a SpannableString.
 */
package org.lansaza.lib.extensions

import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.style.BackgroundColorSpan
import android.text.style.BulletSpan
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.annotation.ColorInt

fun Spannable.applyBackgroundColor(@ColorInt color: Int, start: Int, end: Int): Spannable {
    // On a 10-character text, start -3 and end 50 become 0 and 10; a start after end is passed on
    // unchanged.
    val safeStart = start.coerceIn(0, length)
    val safeEnd = end.coerceIn(0, length)
    // EXCLUSIVE_INCLUSIVE: text inserted at the end boundary takes the color, text inserted at the
    // start does not.
    setSpan(BackgroundColorSpan(color), safeStart, safeEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
    return this
}

fun Spannable.applyBullet(start: Int, end: Int): Spannable {
    val safeStart = start.coerceIn(0, length)
    val safeEnd = end.coerceIn(0, length)
    // EXCLUSIVE_EXCLUSIVE: text inserted at either boundary stays outside the bullet.
    setSpan(BulletSpan(), safeStart, safeEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    return this
}

fun Spannable.applyClickAction(start: Int, end: Int, action: () -> Unit): Spannable {
    val safeStart = start.coerceIn(0, length)
    val safeEnd = end.coerceIn(0, length)
    setSpan(object : ClickableSpan() {
        override fun onClick(widget: View) = action()
        override fun updateDrawState(ds: TextPaint) {
            // Keeps the default link color from the superclass, then draws the text bold without
            // an underline.
            super.updateDrawState(ds)
            ds.isFakeBoldText = true
            ds.isUnderlineText = false
        }
    }, safeStart, safeEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
    return this
}

fun Spannable.applyForegroundColor(@ColorInt color: Int, start: Int, end: Int): Spannable {
    val safeStart = start.coerceIn(0, length)
    val safeEnd = end.coerceIn(0, length)
    setSpan(ForegroundColorSpan(color), safeStart, safeEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
    return this
}

fun Spannable.removeSpansOfType(clazz: Class<*>) {
    // Removes every span of clazz or a subclass that overlaps any part of the text.
    getSpans(0, length, clazz).forEach {
        removeSpan(it)
    }
}

fun String.toSpannable(): Spannable {
    return SpannableString(this)
}
