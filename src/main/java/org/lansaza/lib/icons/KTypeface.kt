/*
 * Provides a one-glyph icon font to the Iconics library. The nested enum lists each glyph and its
 * character. The object builds its lookup tables from that enum and loads the font file from
 * assets. The name-to-character map is built once, on first access, and is shared by characters
 * and iconCount, while icons builds a new list on every read. The typeface is cached after its
 * first successful load, and rawTypeface reaches it through the application context that
 * IconicsHolder holds, so that context must be set before any glyph is drawn.
 */
package org.lansaza.lib.icons

import android.content.Context
import android.graphics.Typeface
import com.mikepenz.iconics.typeface.IIcon
import com.mikepenz.iconics.typeface.ITypeface
import com.mikepenz.iconics.typeface.IconicsHolder
import java.util.HashMap
import java.util.LinkedList

object KTypeface : ITypeface {

    private val fontFile: String = "kustom-font-v1.0.0.ttf"

    /**
     * Keys are the enum constant names, for example "kst_logo" maps to 'K'. The default lazy mode
     * is synchronized, so concurrent first reads still build the map only once.
     */
    private val charactersLazy: Lazy<HashMap<String, Char>> = lazy {
        HashMap<String, Char>().also {
            for (icon in Icon.values()) {
                it[icon.name] = icon.character
            }
        }
    }

    private val characterMap: HashMap<String, Char>
        get() = charactersLazy.value

    private var cachedTypeface: Typeface? = null

    override val characters: HashMap<String, Char>
        get() = characterMap

    override val fontName: String
        get() = "Glyphworks Icons"

    override val mappingPrefix: String
        get() = "kst"

    override val version: String
        get() = "1.0.0"

    override val iconCount: Int
        get() = characterMap.size

    override val icons: List<String>
        get() {
            val icons = LinkedList<String>()
            for (icon in Icon.values()) {
                icons.add(icon.name)
            }
            return icons
        }

    override val author: String
        get() = "Glyphworks Studio"

    override val description: String
        get() = "Glyphworks Icon Fonts"

    override val license: String
        get() = "Glyphworks License"

    override val licenseUrl: String
        get() = "https://glyphworks.example/license"

    override val url: String
        get() = "https://glyphworks.example/"


    /**
     * Enum valueOf needs an exact constant name, including the prefix, and throws
     * IllegalArgumentException for any other key.
     */
    override fun getIcon(key: String): IIcon {
        return Icon.valueOf(key)
    }

    // Iconics 5 reads the typeface without a context, through the one it was initialised with
    override val fontRes: Int
        get() = 0

    override val rawTypeface: Typeface
        get() = getTypeface(IconicsHolder.applicationContext)

    /**
     * Only the first successful load reads the asset. Every later call returns the cached
     * instance, whatever context it is given.
     */
    fun getTypeface(context: Context): Typeface {
        if (cachedTypeface == null) {
            try {
                cachedTypeface = Typeface.createFromAsset(context.assets, "iconics/$fontFile")
            } catch (e: Exception) {
                // Fall back to the system font without caching, so loading is retried next time
                return Typeface.DEFAULT
            }

        }
        return cachedTypeface!!
    }

    enum class Icon(character: Char) : IIcon {
        kst_logo('K');

        override var character: Char = character
            internal set

        override val formattedName: String
            get() = "{$name}"

        override val typeface: ITypeface
            get() = KTypeface
    }
}
