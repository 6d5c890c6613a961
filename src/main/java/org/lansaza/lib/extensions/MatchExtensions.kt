package org.lansaza.lib.extensions

import java.text.Normalizer
import java.util.Locale

/**
 * Lower case without accents, so "Café" matches "cafe".
 */
fun String.normalizeForMatch(): String =
    Normalizer.normalize(this, Normalizer.Form.NFD)
        .replace(Regex("\\p{Mn}+"), "")
        .lowercase(Locale.ROOT)
