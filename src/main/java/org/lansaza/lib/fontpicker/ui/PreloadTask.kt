/*
 * Suspends while fontProvider preloads the font at fontHref.
 */
package org.lansaza.lib.fontpicker.ui

import org.lansaza.lib.fontpicker.provider.FontProvider

suspend fun preloadTask(
    fontProvider: FontProvider,
    fontHref: String
) {
    fontProvider.preload(fontHref)
}
