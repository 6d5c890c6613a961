package org.lansaza.lib.extensions

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Base64
import java.util.Locale
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream
import org.lansaza.lib.AppLog
import org.lansaza.lib.utils.MathUtils

/**
 * Append [trueText] or [falseText] to [StringBuilder] if [condition] is met
 */
internal fun StringBuilder.appendIf(
    condition: Boolean,
    trueText: String?,
    falseText: String? = null
): StringBuilder {
    if (condition) {
        // A null trueText appends nothing, but the builder is still returned for chaining.
        append(trueText ?: "")
    } else {
        falseText?.let { append(it) }
    }
    return this
}

/**
 * Append [value] to [StringBuilder] if it's not empty
 */
internal fun StringBuilder.appendIfNotEmpty(value: String?) {
    if (!value.isNullOrEmpty()) {
        append(value)
    }
}

/**
 * Decodes a string from a base64-encoded String, gunzipping it first if the data is gzip compressed.
 */
fun String.decodeBase64Gzip(): String {
    return try {
        val bytes = Base64.getDecoder().decode(this)
        // Gunzip only when the first two bytes match the gzip header. GZIP_MAGIC is 0x8b1f, stored
        // low byte first, so the bytes are 0x1f then 0x8b. Any other payload is read as plain
        // UTF-8.
        if (bytes.size >= 2 && bytes[0] == GZIPInputStream.GZIP_MAGIC.toUByte().toByte() && bytes[1] == (GZIPInputStream.GZIP_MAGIC shr 8).toUByte().toByte()) {
            GZIPInputStream(ByteArrayInputStream(bytes)).use { gzipIn ->
                gzipIn.readBytes().toString(Charsets.UTF_8)
            }
        } else {
            bytes.toString(Charsets.UTF_8)
        }
    } catch (ex: Exception) {
        // Bad base64 or a corrupt gzip body both give "", so callers cannot tell a failure from
        // empty input.
        AppLog.errorWithThrowable("Kustom", "Failed to decode base64 string", ex)
        ""
    }
}

/**
 * Encodes a string into a base64-encoded String, optionally gzip compressed.
 */
fun String.encodeBase64(gzip: Boolean = true): String {
    val bytes = this.toByteArray(Charsets.UTF_8)
    if (gzip) {
        val outStream = ByteArrayOutputStream()
        // use() closes the gzip stream before the buffer is read, and closing writes the gzip
        // trailer.
        GZIPOutputStream(outStream).use { it.write(bytes) }
        return Base64.getEncoder().encodeToString(outStream.toByteArray())
    }
    return Base64.getEncoder().encodeToString(bytes)
}

/**
 * Returns a copy of this String having the first letter titlecased using the rules of the default locale,
 * or the original string if it's empty or already starts with an upper case letter.
 */
internal fun String.capitalizeFirst(): String {
    // Only a lower-case first char is changed, titlecased with the default locale's rules.
    return if (isNotEmpty()) {
        (if (this[0].isLowerCase()) this[0].titlecase(Locale.getDefault()) else this[0].toString()) + substring(
            1
        )
    } else {
        this
    }
}

/**
 * Capitalize each word in a string
 */
internal fun CharSequence.capitalizeWords(): String = this.split(" ").map {
    // Splits on single spaces only, so repeated spaces survive as empty words and tabs do not
    // separate words.
    it.capitalizeFirst()
}.joinToString(" ")


/**
 * Returns a MD5 hash for this CharSequence
 */
internal fun CharSequence.md5(): String {
    return try {
        val md = MessageDigest.getInstance("MD5")
        // toByteArray() without an argument encodes as UTF-8.
        md.update(toString().toByteArray())
        val byteData = md.digest()
        val hexString = java.lang.StringBuffer()
        for (byteDatum in byteData) {
            val hex = Integer.toHexString(0xff and byteDatum.toInt()).padStart(2, '0')
            hexString.append(hex)
        }
        hexString.toString()
    } catch (e: NoSuchAlgorithmException) {
        // The fallback is a decimal hashCode, not a hex digest.
        toString().hashCode().toString()
    }
}

/**
 * Safe subSequence, returns null for nulls
 */
internal fun CharSequence?.safeSubSequence(startIndex: Int, endIndex: Int): CharSequence? {
    return when {
        // Returns null when start, raised to 0, is not below end and the text is null or empty.
        kotlin.math.max(0, startIndex) >= endIndex && (this?.isNotEmpty()
            ?: false).not() -> null

        this == null -> null

        else -> {
            // Start is clamped to [0, length-1] and to at most end, and end to [0, length], e.g.
            // "abc" with (-2, 10) gives "abc".
            val end = endIndex.coerceIn(0, length)
            val start = startIndex.coerceIn(0, maxOf(0, length - 1)).coerceAtMost(end)
            this.subSequence(start, end)
        }
    }
}

/**
 * Returns the [String] or null if it's blank
 */
internal fun String?.nullIfBlank(): String? {
    return if (isNullOrBlank()) {
        null
    } else {
        this
    }
}

/**
 * Filters the [String] using only range of visible ascii chars, optionally converting them to lowercase.
 */
internal fun String?.filterAscii(lowercase: Boolean = false): String {
    return if (isNullOrBlank()) {
        // Null becomes "", while blank input comes back unchanged and untrimmed.
        this ?: ""
    } else {
        buildString {
            this@filterAscii.forEach {
                // Keeps codes from space (0x20) to 127 inclusive. Tabs, newlines and all non-ASCII
                // chars are dropped.
                if (it in ' '..127.toChar()) {
                    if (lowercase) {
                        append(it.lowercaseChar())
                    } else {
                        append(it)
                    }
                }
            }
        }.trim()
    }

}

/**
 * Detect the type of charset of this [String]
 */
internal fun String.detectTextType(): UnicodeTextType {
    // The first char in a known block decides, so Latin text containing one Greek letter gives
    // GREEK.
    this.forEach {
        val charType = when (Character.UnicodeBlock.of(it)) {
            Character.UnicodeBlock.KATAKANA -> UnicodeTextType.KATAKANA
            Character.UnicodeBlock.HIRAGANA -> UnicodeTextType.HIRAGANA
            Character.UnicodeBlock.ARABIC -> UnicodeTextType.ARABIC
            Character.UnicodeBlock.GREEK,
            Character.UnicodeBlock.GREEK_EXTENDED -> UnicodeTextType.GREEK
            Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS -> UnicodeTextType.CJK
            Character.UnicodeBlock.CYRILLIC,
            Character.UnicodeBlock.CYRILLIC_EXTENDED_A,
            Character.UnicodeBlock.CYRILLIC_EXTENDED_B,
            Character.UnicodeBlock.CYRILLIC_SUPPLEMENTARY -> UnicodeTextType.CYRILLIC
            else -> null
        }
        if (charType != null) {
            return charType
        }
    }
    // The numeric check runs only when no char matched a script block.
    if (MathUtils.isNumeric(this)) {
        return UnicodeTextType.NUMBER
    }
    return UnicodeTextType.LATIN
}

/**
 * Text of a list item attribute, which may hold simple HTML markup
 */
fun formatItemText(text: String): CharSequence =
    androidx.core.text.HtmlCompat.fromHtml(text, androidx.core.text.HtmlCompat.FROM_HTML_MODE_COMPACT)

/**
 * Suffix of a list item, formatted like the item text
 */
fun formatSuffixText(text: String): CharSequence = formatItemText(text)
