/*
 * Loads an icon font and its JSON index from files into a named set of icons keyed by name. load
 * creates the Typeface, then streams the JSON, taking name and code from each entry's properties
 * under the top-level icons array and skipping everything else. Failed lookups fall back to the
 * set's first icon, and an empty set defers to the shared EmptyFontIconSet.
 */
package org.lansaza.feature.icons.icomoon.model

import android.graphics.Typeface
import androidx.annotation.Keep
import com.google.gson.Strictness
import com.google.gson.stream.JsonReader
import iconsets.EmptyFontIconSet
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStreamReader
import java.util.Collections
import java.util.Locale

@Keep
open class FontIconSet(val name: String, val typeface: Typeface) {
    /**
     * Insertion-ordered, so the first parsed icon becomes the default; a later icon with the same
     * name replaces the value but keeps the original position.
     */
    private val iconsMap: MutableMap<String, FontIcon> = LinkedHashMap()

    private fun add(icon: FontIcon) {
        // An entry whose properties had no name keeps a null name and is not added.
        icon.name?.let { iconsMap.put(it, icon) }
    }

    fun getCount(): Int {
        return iconsMap.size
    }

    open fun getDefaultIcon(): FontIcon? {
        return if (iconsMap.isNotEmpty())
            getIcons().iterator().next()
        else
            DEFAULT.getDefaultIcon()
    }

    open fun getIcon(iconName: String?): FontIcon? {
        // Keys were lowercased on parse, so "Home" misses "home" and falls back to getDefaultIcon.
        return if (!iconName.isNullOrEmpty() && iconsMap.containsKey(iconName))
            iconsMap[iconName]
        else
            getDefaultIcon()
    }

    open fun getIcons(): Collection<FontIcon> {
        return Collections.unmodifiableCollection(iconsMap.values)
    }

    fun getLabel(): String {
        var label = name.lowercase(Locale.ROOT)
        if (label.isNotEmpty()) {
            // For example "MATERIAL icons" becomes "Material icons".
            label = label[0].toString().uppercase(Locale.ROOT) + label.substring(1)
        }
        return label
    }

    companion object {
        private val DEFAULT: FontIconSet = EmptyFontIconSet()

        fun getDefault(): FontIconSet {
            return DEFAULT
        }

        @Throws(IOException::class)
        fun load(name: String, jsonFile: File?, fontFile: File?): FontIconSet {
            val typeface = Typeface.createFromFile(fontFile)
            val iconSet = FontIconSet(name, typeface)
            // use closes the reader and its wrapped stream even when parsing throws.
            JsonReader(BufferedReader(InputStreamReader(FileInputStream(jsonFile)))).use { reader ->
                reader.setStrictness(Strictness.LENIENT)
                reader.beginObject()
                while (reader.hasNext()) {
                    val jsonKey = reader.nextName()
                    // Only the top-level "icons" array is read; any other key's value is skipped
                    // whole.
                    if ("icons" == jsonKey) {
                        reader.beginArray()
                        while (reader.hasNext()) {
                            // A fresh FontIcon per array element; code stays 0 if properties has
                            // no "code".
                            val icon = FontIcon()
                            reader.beginObject()
                            while (reader.hasNext()) {
                                val localKey = reader.nextName()
                                if ("properties" == localKey) {
                                    reader.beginObject()
                                    while (reader.hasNext()) {
                                        // Repeated keys overwrite, so the last name or code wins.
                                        when (reader.nextName()) {
                                            "name" ->
                                                icon.name = reader.nextString()

                                            "code" ->
                                                icon.code = reader.nextInt()

                                            else ->
                                                reader.skipValue()
                                        }
                                    }
                                    reader.endObject()
                                } else {
                                    reader.skipValue()
                                }
                            }
                            reader.endObject()
                            iconSet.add(icon)
                        }
                        reader.endArray()
                    } else {
                        reader.skipValue()
                    }
                }
                reader.endObject()
                reader.close()
            }
            return iconSet
        }
    }
}
