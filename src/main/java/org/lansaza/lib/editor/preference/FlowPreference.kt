/*
 * Shows a preference row that stands for one flow, whose id is the preference key. invalidate
 * looks the flow up and, when it is found, sets the title to the flow name, the icon to the first
 * trigger's icon or a default, and the value text to a "triggers => actions" summary, or a
 * disabled label if the flow is invalid. onAction serializes the flow, the module id and the
 * global variables to JSON and opens the flow editor dialog; nothing happens if the flow cannot be
 * found.
 */
package org.lansaza.lib.editor.preference

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.google.gson.JsonObject
import org.lansaza.lib.R
import org.lansaza.lib.editor.settings.BasePrefFragment
import org.lansaza.lib.extensions.nullIfBlank
import org.lansaza.lib.render.flows.actions.RenderFlowAction
import org.lansaza.lib.render.flows.triggers.RenderFlowTrigger
import org.lansaza.lib.render.spec.model.ModulePrefContext

@SuppressLint("ViewConstructor")
class FlowPreference(
    bpl: BasePrefFragment,
    key: String,
) : BasePreference<FlowPreference>(bpl, key),
    View.OnClickListener {
    /**
     * invalidate rewrites the value view after super.invalidate, so this text is replaced whenever
     * the flow is found.
     */
    override fun getDisplayValue(): CharSequence = "X"

    override fun getModuleSectionType(): ModulePrefContext = ModulePrefContext.FLOW

    override fun invalidate() {
        super.invalidate()

        // An unknown id leaves the row as the base class drew it.
        val flow = findFlow(flowId) ?: return
        this.setTitle(flow.name)

        val icon = flow.triggers.firstOrNull()?.spec?.iconResId ?: R.drawable.ic_flow
        setIconRes(icon)

        val valueView: TextView? = findViewById<TextView?>(R.id.value)
        if (valueView != null) {
            val builder = StringBuilder()
            if (!flow.isValid()) {
                builder.append(getResources().getString(R.string.option_animationtype_disabled))
            } else {
                // Triggers are joined with '|' and actions with ',', e.g. two triggers and one
                // action render as 'A|B => C'; an empty side shows the none label.
                val triggerLabel =
                    flow.triggers.joinToString(
                        separator = "|",
                        transform = ::getTriggerLabel,
                    )

                builder.append(triggerLabel.nullIfBlank() ?: getResources().getString(R.string.action_none))

                builder.append(" => ")
                val actionLabel =
                    flow.actions.joinToString(
                        separator = ",",
                        transform = ::getActionLabel,
                    )
                builder.append(actionLabel.nullIfBlank() ?: getResources().getString(R.string.action_none))
            }
            valueView.text = builder.toString()
        }
    }

    private val flowId: String
        get() = key

    override fun onAction(id: Int) {
        val extras = Bundle()
        val flow = findFlow(flowId)
        if (flow != null) {
            extras.putString("org.lansaza.extra.FLOW_EDITOR_FLOW", flow.toJson())
            extras.putString("org.lansaza.extra.MODULE_ID", renderModuleId)

            val globals = JsonObject()
            // Each global is keyed by its key and its JSON carries its list index; with no globals
            // an empty object is sent.
            kContext.globals?.globalVars?.forEachIndexed { index, v ->
                globals.add(v.key, v.toJson(index))
            }
            extras.putString("org.lansaza.extra.GLOBALS", globals.toString())

            openEditor("org.lansaza.DIALOG_FLOW_EDITOR", extras)
        }
    }

    private fun getTriggerLabel(task: RenderFlowTrigger): CharSequence =
        resources.getString(task.spec.titleResId)

    private fun getActionLabel(task: RenderFlowAction): CharSequence =
        resources.getString(task.spec.titleResId)
}
