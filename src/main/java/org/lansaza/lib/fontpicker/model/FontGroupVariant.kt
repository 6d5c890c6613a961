/*
 * Holds one font variant's name and the uri of its file.
 */
package org.lansaza.lib.fontpicker.model

/**
 * FontGroup picks the "regular" name as default and takes extensions from uri.
 */
data class FontGroupVariant(
    val name: String,
    val uri: String
)
