/*
 * Checks that BBCode tags become Android spans over the plain text left after the tags are
 * removed. It also checks that parseText returns filtered text whose tags still pair, so
 * toSpannable can style it afterwards. Each test asserts both on the visible string and on the
 * spans attached to particular words.
 */
package org.lansaza.lib.parser

import android.graphics.Typeface
import android.text.style.BackgroundColorSpan
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import java.util.EnumSet
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.lib.options.TextFilter
import org.lansaza.lib.render.TestKContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * BBCode markup becomes styled text; filters change the text but not the markup.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class BBCodeParserTest {

    /**
     * One context per test instance; toSpannable takes it as its first argument.
     */
    private val ctx = TestKContext(RuntimeEnvironment.getApplication())

    @Test
    fun markupBecomesSpans() {
        val text = BBCodeParser.toSpannable(
            ctx, "a [b]bold[/b] [i]it[/i] [u]un[/u] [c=#FF0000]red[/c] [bg=#00FF00]bg[/bg] [s=2]big[/s] [q]x[/q]"
        )
        // The [q] tag is expected to stay as literal text, so its brackets remain in the output.
        assertEquals("a bold it un red bg big [q]x[/q]", text.toString())
        // Looks up the first occurrence of the word and requires exactly one span of the given
        // type over it; single() fails on zero or several, so a doubled span also fails the test.
        fun <T> span(word: String, type: Class<T>): T {
            val start = text.indexOf(word)
            return text.getSpans(start, start + word.length, type).single()
        }
        assertEquals(Typeface.BOLD, span("bold", StyleSpan::class.java).style)
        assertEquals(Typeface.ITALIC, span("it", StyleSpan::class.java).style)
        span("un", UnderlineSpan::class.java)
        // The ARGB literals are Long because they exceed the Int range, so toInt() gives the
        // signed value that span colors hold.
        assertEquals(0xFFFF0000.toInt(), span("red", ForegroundColorSpan::class.java).foregroundColor)
        assertEquals(0xFF00FF00.toInt(), span("bg", BackgroundColorSpan::class.java).backgroundColor)
        assertEquals(2f, span("big", RelativeSizeSpan::class.java).sizeChange)
    }

    @Test
    fun filtersApplyToTextNotToTagsAndKeepThemPaired() {
        val filtered = BBCodeParser.parseText("hello [B]big[/B] [c=#FF0000]red[/c]", EnumSet.of(TextFilter.UP), Locale.US)
        // Tag names and attribute values come back lower-cased, while only the text between the
        // tags is upper-cased.
        assertEquals("HELLO [b]BIG[/b] [c=#ff0000]RED[/c]", filtered)
        // A text module filters first, then styles: the tags must still pair.
        val text = BBCodeParser.toSpannable(ctx, filtered)
        assertEquals("HELLO BIG RED", text.toString())
        // In HELLO BIG RED, offsets 6 to 9 cover BIG.
        assertEquals(Typeface.BOLD, text.getSpans(6, 9, StyleSpan::class.java).single().style)
    }

    @Test
    fun strayCloseTagDoesNotRepeatText() {
        val text = BBCodeParser.toSpannable(ctx, "a[/b]b [b]c[/b]")
        // The unmatched [/b] stays as literal text and appears once; offset 7 is c, the only bold
        // character.
        assertEquals("a[/b]b c", text.toString())
        assertEquals(Typeface.BOLD, text.getSpans(7, 8, StyleSpan::class.java).single().style)
    }
}
