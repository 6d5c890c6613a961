/*
 * Identifies an on-screen space by a preset variant and an integer id, and converts that pair to
 * and from a folder name, a kspace URI and intent extras. Folder names and URIs both use the
 * variant's fileExtension as the variant token, and the parsers look that token up through
 * PresetVariant, so each format parses back through its own reader. fromFolderName and fromIntent
 * return null on input they cannot use, while fromUri throws.
 */
package org.lansaza.config

import android.content.Intent
import android.net.Uri
import org.lansaza.config.variants.PresetVariant

data class OnScreenSpaceId(
    val presetVariant: PresetVariant,
    val id: Int
) {
    companion object {
        private const val SCHEME = "kspace"

        /**
         * Parses a folder name and returns a [OnScreenSpaceId] instance.
         */
        @JvmStatic
        fun fromFolderName(folderName: String): OnScreenSpaceId? {
            return if (folderName.contains("_")) {
                // Splits on every underscore but reads only the first two parts, so extra segments
                // are ignored; a padded "000042" still parses to 42 through toIntOrNull.
                val parts = folderName.split('_')
                val variant = PresetVariant.findByFileNameOrNull(parts[0])
                val id = parts[1].toIntOrNull()
                if (variant != null && id != null) {
                    OnScreenSpaceId(variant, id)
                } else {
                    null
                }
            } else {
                null
            }
        }

        /**
         * Parses the intent and returns a [OnScreenSpaceId] instance
         */
        @JvmStatic
        fun fromIntent(intent: Intent): OnScreenSpaceId? {
            // Sources are checked in a fixed order: a URI string extra wins, then a widget id,
            // then a notification id; -1 marks an absent int extra.
            val extraSpaceId = intent.getStringExtra("kustom.extra.SPACE_ID")
            return if (extraSpaceId != null) {
                fromUri(extraSpaceId)
            } else {
                val widgetId = intent.getIntExtra("org.lansaza.extra.widgetId", -1)
                if (widgetId != -1) {
                    OnScreenSpaceId(PresetVariant.widget, widgetId)
                } else {
                    val notificationId =
                        intent.getIntExtra("org.lansaza.extra.notificationId", -1)
                    if (notificationId != -1) {
                        OnScreenSpaceId(PresetVariant.notification, notificationId)
                    } else {
                        null
                    }
                }
            }
        }

        /**
         * Parses a common space uri and returns a [OnScreenSpaceId] instance.
         *
         * Expects an uri like
         * kspace://{variant}/{id}
         */
        @JvmStatic
        fun fromUri(uriString: String): OnScreenSpaceId {
            val uri = Uri.parse(uriString)
            // A different scheme throws IllegalArgumentException; a missing authority or path
            // segment throws from the null assertions, and a non-numeric segment throws from
            // toInt.
            require(uri.scheme == SCHEME) { "Invalid scheme for uri $uri" }
            val variant = PresetVariant.findByFileName(uri.authority!!)
            val id = uri.lastPathSegment!!.toInt()
            return OnScreenSpaceId(variant, id)
        }

        /**
         * Returns the uri string for the given preset variant and id
         */
        @JvmStatic
        fun toUriString(presetVariant: PresetVariant, id: Int): String {
            return OnScreenSpaceId(presetVariant, id).toUri().toString()
        }
    }

    /**
     * Pads the id to six digits, so id 42 with extension ext gives "ext_000042"; the value is
     * computed once per instance.
     */
    val folderName: String by lazy {
        "${presetVariant.fileExtension}_${id.toString().padStart(6, '0')}"
    }

    fun toUri(): Uri {
        return Uri.Builder()
            .scheme(SCHEME)
            .authority(presetVariant.fileExtension)
            .path(id.toString())
            .build()
    }

    /**
     * Replaces the data class text with the URI form, while equality still compares both fields.
     */
    override fun toString(): String {
        return toUri().toString()
    }
}
