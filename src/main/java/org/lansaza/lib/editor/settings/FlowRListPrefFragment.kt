/*
 * Lets the editor list, add, paste, copy, reorder and delete the render flows held by the module's
 * root. Each action reaches the flows by casting getModule()?.root to FlowsContext or
 * FlowsLayerModule, and skips its change when the module is missing or the cast fails. Copy writes
 * a JSON object of serialized flows into ClipManager under the KUSTOM_FLOW type, and paste reads
 * that type back; the paste menu item is shown only while the clipboard holds that type. The list
 * is rebuilt on resume, after adding, and when the module reports an "internal_flows" change.
 */
package org.lansaza.lib.editor.settings

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial
import org.lansaza.lib.AppLog
import org.lansaza.lib.IntentHelper
import org.lansaza.lib.R
import org.lansaza.lib.editor.settings.items.FlowSettingItem
import org.lansaza.lib.editor.settings.items.PrefItem
import org.lansaza.lib.extensions.logTag
import org.lansaza.lib.render.ClipManager
import org.lansaza.lib.render.FlowsContext
import org.lansaza.lib.render.FlowsLayerModule
import org.lansaza.lib.render.flows.RenderFlow
import org.lansaza.lib.serialization.fromJsonOrNull
import org.lansaza.lib.serialization.toJsonString
import org.lansaza.lib.render.RenderModule
import org.lansaza.lib.utils.MenuBuilder

class FlowRListPrefFragment : BaseRListPrefFragment() {

    override fun isReorderable(): Boolean {
        return true
    }

    override fun isDeletable(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call the activity never routes its options menu to this fragment's
        // onCreateOptionsMenu, onPrepareOptionsMenu and onOptionsItemSelected overrides.
        setHasOptionsMenu(true)
    }

    @Deprecated("Migrate")
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        val builder = MenuBuilder(requireActivity(), menu)

        builder.addIconItem(
            R.id.action_add,
            R.string.action_add,
            CommunityMaterial.Icon2.cmd_plus
        )
        builder.addIconItem(
            R.id.action_paste,
            R.string.action_paste,
            CommunityMaterial.Icon.cmd_content_paste
        )
    }

    @Deprecated("Migrate")
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_add) {
            val context = getModule()?.root as? FlowsContext
            // The new flow is added from the main flow; with no FlowsContext root nothing is
            // added, but the list is still refreshed.
            context?.addFlow(context.mainFlow)
            refreshList(true)
            return true
        } else if (item.itemId == R.id.action_paste) {
            try {
                val context = getModule()?.root as? FlowsContext
                context?.let {
                    val clip = ClipManager.getInstance(requireActivity())
                        .getClip(ClipManager.ClipType.KUSTOM_FLOW)
                    // Each clip entry's value is turned back into a JSON string and parsed into a
                    // RenderFlow; entries that parse to null are dropped rather than failing the
                    // whole paste.
                    val clipFlows = clip.entrySet().mapNotNull {
                        RenderFlow.fromJson(it.value.toJsonString())
                    }

                    // Copy all flows
                    val newFlows = clipFlows.map {
                        // Pasted flows are rebuilt through the builder with setId() and given the
                        // main flow's name instead of the copied flow's name before being added.
                        RenderFlow.Builder(it)
                            .setId()
                            .setName(context.mainFlow.name)
                            .build()
                    }
                    // Add all flows
                    newFlows.forEach { context.addFlow(it) }
                }
                // Makes the activity run onPrepareOptionsMenu again so the paste item's visibility
                // follows the current clip type.
                requireActivity().invalidateOptionsMenu()
            } catch (e: ClipManager.ClipException) {
                // Only ClipException is caught here; it is logged and shown to the user, and the
                // menu item still counts as handled.
                AppLog.errorWithThrowable(logTag(), "Unable to paste ClipBoard", e)
                IntentHelper.showError(requireActivity(), e)
            }
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    @Deprecated("Migrate")
    override fun onPrepareOptionsMenu(menu: Menu) {
        val clipType = ClipManager.getInstance(requireActivity()).clipType
        // Paste is visible only when the clipboard's type is KUSTOM_FLOW, so clips of other
        // content can't be pasted into this list.
        if (menu.findItem(R.id.action_paste) != null) {
            menu.findItem(R.id.action_paste).isVisible =
                clipType == ClipManager.ClipType.KUSTOM_FLOW
        }
    }

    override fun onResume() {
        super.onResume()
        // Rebuilds the list on every resume, not only the first time the fragment is shown.
        refreshList(false)
    }

    override fun createItems(): List<PrefItem<*, *>> {
        val items = mutableListOf<PrefItem<*, *>>()
        // Only a FlowsLayerModule root yields items, one FlowSettingItem per flow id in the root's
        // order; any other root gives an empty list.
        val context = getModule()?.root as? FlowsLayerModule
        context?.flows?.forEach {
            items += FlowSettingItem(this, it.id)
        }
        return items
    }

    override fun copyItems(flows: Array<String>, cut: Boolean) {
        val context = getModule()?.root as? FlowsContext ?: return
        try {
            val result = JsonObject()
            // Build the clip JSON object
            flows.forEach {
                // Ids that match no flow, or flows that fail to serialize, are skipped; the clip
                // object is keyed by flow id, so copying ids a and b gives an object with members
                // "a" and "b".
                context.findFlow(it)?.let { flow ->
                    flow.toJson()?.let { json ->
                        json.fromJsonOrNull(JsonElement::class.java)?.let { element ->
                            result.add(it, element)
                        }
                    }
                }
            }
            // Copy the generated JSON
            flows.forEach { _ ->
                ClipManager.getInstance(requireActivity())
                    .copyWithType(ClipManager.ClipType.KUSTOM_FLOW, result)
            }
            IntentHelper.showSnackbar(requireActivity(), R.string.action_copied)
        } catch (e: ClipManager.ClipException) {
            AppLog.errorWithThrowable(logTag(), "Unable to create ClipBoard", e)
            IntentHelper.showError(requireActivity(), e)
        }
    }

    override fun onModuleDataChanged(module: RenderModule?, key: String?) {
        // Only changes to the internal_flows key trigger a refresh; changes to any other module
        // key are ignored.
        if (key == "internal_flows") {
            refreshList(false)
        }
    }

    override fun removeItems(keys: Array<String>) {
        // Each key is passed as a flow id to deleteFlow; when the root is not a FlowsLayerModule,
        // no flow is removed.
        keys.forEach {
            (getModule()?.root as? FlowsLayerModule)?.deleteFlow(it)
        }
    }

    fun findFlowById(flowId: String): RenderFlow? {
        // Returns the first flow whose id matches, or null when the id is unknown or the root is
        // not a FlowsContext.
        return (getModule()?.root as? FlowsContext)?.flows?.firstOrNull {
            it.id == flowId
        }
    }
}
