package org.lansaza.lib.editor.module.model

import option.PresetModuleOption
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

/**
 * A Kotlin Observable List Property which notifies the adapter of the differences when the list changes
 * @param adapter The adapter to address when inserting/removing items
 */
internal class EntriesProperty(
    initialValue: List<PresetModuleOption>,
    private val adapter: PresetModuleOptionAdapter
) : ObservableProperty<List<PresetModuleOption>>(initialValue) {

    // Executed when this property's value has been changed
    override fun afterChange(
        property: KProperty<*>,
        oldValue: List<PresetModuleOption>,
        newValue: List<PresetModuleOption>
    ) {
        // Options are matched by key, so the adapter is told what changed instead of being fully
        // refreshed. Reassigning entries, even to an equal list, always runs this diff.
        with(adapter) {
            adapter.notifyEntriesDiff(
                oldValue,
                newValue,
                { o, n -> o.key == n.key }
            )
        }

    }

}
