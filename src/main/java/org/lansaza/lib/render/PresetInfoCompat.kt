/*
 * Converts a render PresetInfo to the API PresetInfo by passing its JSON to the API builder.
 */
package org.lansaza.lib.render

fun PresetInfo.toApiPresetInfo() =
    org.lansaza.api.preset.PresetInfo
        .Builder(toJson())
        .build()
