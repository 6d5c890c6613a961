/*
 * Converts Joda DateTime to java.time ZonedDateTime and formats it as localized text for a
 * language.
 */
package app.time

import java.time.Instant
import java.time.ZoneId
import java.time.ZonedDateTime
import org.joda.time.DateTime
import org.lansaza.time.text.LocalizedText

fun now() : Instant {
    return Instant.now()
}

fun ZonedDateTime.formatZonedDateTime(lang: String): String {
    return LocalizedText.timeToText(lang, this)
}

fun DateTime.formatDateTime(lang: String): String {
    return this.toZonedDateTime().formatZonedDateTime(lang)
}

/**
 * Keeps the same moment by going through millis, and SHORT_IDS resolves abbreviated zone ids
 * through the JDK alias map.
 */
fun DateTime.toZonedDateTime() : ZonedDateTime {
    return ZonedDateTime.ofInstant(
        Instant.ofEpochMilli(millis),
        ZoneId.of(zone.id, ZoneId.SHORT_IDS),
    )
}
