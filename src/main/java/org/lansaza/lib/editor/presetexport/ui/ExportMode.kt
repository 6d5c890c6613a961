/*
 * Two export choices, PRESET and IMAGE, with no behavior attached here.
 */
package org.lansaza.lib.editor.presetexport.ui

enum class ExportMode {
    PRESET,
    IMAGE,
}
