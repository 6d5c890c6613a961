/*
 * Module-internal labels for numbers and for several writing scripts.
 */
package org.lansaza.lib.extensions

internal enum class UnicodeTextType {
    LATIN,
    NUMBER,
    ARABIC,
    CYRILLIC,
    GREEK,
    HIRAGANA,
    KATAKANA,
    CJK,
}
