/*
 * Settings list item whose preference view is a FlowPreference built from the item's key,
 * reporting a type id shared by all instances.
 */
package org.lansaza.lib.editor.settings.items

import org.lansaza.lib.editor.preference.FlowPreference
import org.lansaza.lib.editor.settings.BaseRListPrefFragment
import org.lansaza.lib.utils.RequestCodes

class FlowSettingItem(bpf: BaseRListPrefFragment, private val flowId: String) :
    PrefItem<FlowSettingItem, FlowPreference>(bpf, flowId) {

    override fun getType(): Int = typeId

    override fun createPreferenceView(): FlowPreference {
        return newPrefBuilder().createFlowPreference(key)
    }

    companion object {
        /**
         * Drawn from RequestCodes once, when the companion initializes.
         */
        private val typeId = RequestCodes.nextCode()
    }
}
