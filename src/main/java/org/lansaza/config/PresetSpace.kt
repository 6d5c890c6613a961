/*
 * Identifies one preset space by variant and numeric id, and converts it to and from a folder
 * name, a kspace URI and Intent extras. The companion's parse methods rebuild an instance from
 * each form, finding the variant by its file extension through PresetVariant.findByFileName.
 */
package org.lansaza.config

import android.content.Intent
import android.net.Uri
import org.lansaza.config.variants.PresetVariant

/**
 * Data class which represents a preset space, made of a preset variant and a space id.
 */
data class PresetSpace(val presetVariant: PresetVariant, val spaceId: Int) {

    /**
     * Both are computed once per instance; as body properties they take no part in the data
     * class's equals or hashCode.
     */
    val folderName: String by lazy { buildFolderName() }
    val title: String by lazy { buildTitle() }

    private fun buildFolderName(): String {
        // The id is zero-padded to six digits, so id 42 gives "<ext>_000042"; parseFolderName
        // reads it back because toIntOrNull accepts leading zeros.
        return "${presetVariant.fileExtension}_${spaceId.toString().padStart(6, '0')}"
    }

    private fun buildTitle(): String {
        return presetVariant.formatLocalConfigJsonFileName(spaceId)
    }

    fun toUri(): Uri {
        return Uri.Builder()
            .scheme(SCHEME)
            .authority(presetVariant.fileExtension)
            .path(spaceId.toString())
            .build()
    }

    override fun toString(): String {
        return toUri().toString()
    }

    /**
     * Factory methods
     */
    companion object SpaceFactory {

        private const val SCHEME = "kspace"

        @JvmStatic
        fun parseFolderName(folderName: String): PresetSpace? {
            // A name without an underscore, an unknown variant in parts[0] or a non-numeric
            // parts[1] gives null; any parts after parts[1] are ignored.
            return when (folderName.contains("_")) {
                true -> {
                    val parts = folderName.split('_')
                    val variant = PresetVariant.findByFileName(parts[0])
                    val spaceId = parts[1].toIntOrNull()
                    if (variant != null && spaceId != null) {
                        PresetSpace(variant, spaceId)
                    } else {
                        null
                    }
                }
                else -> null
            }
        }

        @JvmStatic
        fun parseIntent(intent: Intent): PresetSpace? {
            // A SPACE_ID string extra wins and goes through parseUri, so a wrong scheme throws
            // rather than returning null. Otherwise the widget id is tried before the notification
            // id, with -1 meaning the extra is absent.
            return intent.getStringExtra("kustom.extra.SPACE_ID")?.let {
                parseUri(it)
            } ?: run {
                val widgetId = intent.getIntExtra("org.lansaza.extra.widgetId", -1)
                if (widgetId != -1) {
                    return@run PresetSpace(PresetVariant.widget, widgetId)
                }

                val notificationId = intent.getIntExtra("org.lansaza.extra.notificationId", -1)
                if (notificationId != -1) {
                    return@run PresetSpace(PresetVariant.notification, notificationId)
                }

                null
            }
        }

        @JvmStatic
        fun parseUri(uriString: String): PresetSpace {
            val uri = Uri.parse(uriString)
            require(uri.scheme == SCHEME) { "Invalid scheme for uri $uri" }
            val variant = PresetVariant.findByFileName(uri.authority!!)
            val spaceId = uri.lastPathSegment!!.toInt()
            return PresetSpace(variant, spaceId)
        }

        @JvmStatic
        fun toUriString(presetVariant: PresetVariant, spaceId: Int): String {
            return PresetSpace(presetVariant, spaceId).toUri().toString()
        }
    }

}
