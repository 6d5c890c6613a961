/*
 * Checks TextFilter.apply for the number-to-words filter in several languages, and for the number
 * format, Roman numeral and reverse filters. It also checks the order in which two filters run
 * when both are in the set.
 */
package org.lansaza.lib.options

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.EnumSet
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class TextFilterTest {

    /**
     * Applies only the N2W filter, so every difference in the results comes from the locale.
     */
    private fun words(text: String, locale: Locale) = TextFilter.apply(EnumSet.of(TextFilter.N2W), text, locale)

    @Test
    fun numberWordsFollowTheLanguage() {
        assertEquals("twenty-one apples", words("21 apples", Locale.ENGLISH))
        assertEquals("ventuno", words("21", Locale.ITALIAN))
        assertEquals("ventitré", words("23", Locale.ITALIAN))
        assertEquals("veintiuno", words("21", Locale("es")))
        // 201100 splits into 201 thousands and 100: doscientos un mil cien.
        assertEquals("doscientos un mil cien", words("201100", Locale("es")))
        assertEquals("quatre-vingt-dix-sept", words("97", Locale.FRENCH))
        // 71 is soixante et onze, joined with et rather than a hyphen.
        assertEquals("soixante et onze", words("71", Locale.FRENCH))
        // Millions and thousands are split off before the rest below 1000.
        assertEquals("un million deux cent trente-quatre mille cinq cent soixante-sept", words("1234567", Locale.FRENCH))
        assertEquals("un milione duecentotrentaquattromilacinquecentosessantasette", words("1234567", Locale.ITALIAN))
    }

    @Test
    fun japaneseNumberWordsForRoundTens() {
        assertEquals("二十", words("20", Locale.JAPANESE))
    }

    @Test
    fun numberFormatKeepsATrailingRunThatIsNoNumber() {
        assertEquals("v1.2.3", TextFilter.apply(EnumSet.of(TextFilter.NF), "v1.2.3", Locale.US))
    }

    @Test
    fun romanNumeralsReplaceOnlyNumbers() {
        assertEquals("Chapter XIV", TextFilter.apply(EnumSet.of(TextFilter.ROMAN), "Chapter 14", Locale.ENGLISH))
        // Only digit runs are converted. 1999 becomes MCMXCIX, while 0, which has no Roman
        // numeral, stays as it is.
        assertEquals("MCMXCIX-0", TextFilter.apply(EnumSet.of(TextFilter.ROMAN), "1999-0", Locale.ENGLISH))
    }

    @Test
    fun reverseRunsBeforeRoman() {
        // "12" reversed is "21", which then becomes XXI
        assertEquals("XXI", TextFilter.apply(EnumSet.of(TextFilter.REV, TextFilter.ROMAN), "12", Locale.ENGLISH))
    }
}
