/*
 * Builds a dialog for creating or viewing a global variable. The inflated layout holds title,
 * description, type, range, list-entry and auto on/off switch inputs, and the type spinner's
 * selection decides which of those groups are visible. The class listens to both the title field
 * and the spinner; typing a title enables OK only while the field is non-empty. bind() fills the
 * fields from an existing GlobalVar and locks title and type before show() is called. Pressing OK
 * reads the inputs for the chosen type into a GlobalVar.Builder and hands the built value to the
 * callback.
 */
package org.lansaza.lib.editor.dialogs

import android.annotation.SuppressLint
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.Spinner
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import org.lansaza.lib.R
import org.lansaza.lib.options.GlobalType
import org.lansaza.lib.render.GlobalVar
import org.lansaza.lib.utils.EnumUtils

class GlobalVarDialog(
    context: Context?,
    private val callback: GlobalVarDialogCallback,
) : TextWatcher,
    AdapterView.OnItemSelectedListener {
    /**
     * context is force-unwrapped, so a null Context throws here, before any later field or the
     * init block runs.
     */
    private val rootView: View = View.inflate(context!!, R.layout.kw_dialog_global_add, null)
    private val titleEdit: EditText = rootView.findViewById<EditText>(R.id.edit_title)
    private val descriptionEdit: EditText = rootView.findViewById<EditText>(R.id.edit_description)
    private val minEdit: EditText = rootView.findViewById<EditText>(R.id.edit_min)
    private val maxEdit: EditText = rootView.findViewById<EditText>(R.id.edit_max)
    private val entriesEdit: EditText = rootView.findViewById<EditText>(R.id.edit_entries)
    private val autoOnSwitch: GlobalVarSwitchModeView =
        rootView.findViewById<GlobalVarSwitchModeView>(R.id.switch_auto_on)
    private val autoOffSwitch: GlobalVarSwitchModeView =
        rootView.findViewById<GlobalVarSwitchModeView>(R.id.switch_auto_off)
    private val typeSpinner: Spinner = rootView.findViewById<Spinner>(R.id.edit_type)
    /**
     * Assigned once, at the end of init, after the custom view and buttons are configured.
     */
    private val dialog: MaterialDialog
    /**
     * Only bind() sets this to true; show() reapplies it, so a fresh dialog opens with OK disabled
     * until the title gets text.
     */
    private var canSubmit: Boolean = false
    private var currentVar: GlobalVar? = null

    public override fun onItemSelected(
        parent: AdapterView<*>?,
        view: View?,
        position: Int,
        id: Long,
    ) {
        // The position argument is ignored and the spinner's current selection is read instead;
        // min/max shows only for NUMBER, entries only for LIST and both auto switches only for
        // SWITCH, while any other type hides all of them.
        val type: GlobalType = selectedType
        rootView
            .findViewById<View>(R.id.min_max)
            .visibility = if (type == GlobalType.NUMBER) View.VISIBLE else View.GONE
        rootView
            .findViewById<View>(R.id.entries)
            .visibility = if (type == GlobalType.LIST) View.VISIBLE else View.GONE

        autoOnSwitch.visibility = if (type == GlobalType.SWITCH) View.VISIBLE else View.GONE
        autoOffSwitch.visibility = if (type == GlobalType.SWITCH) View.VISIBLE else View.GONE
    }

    public override fun onNothingSelected(parent: AdapterView<*>?) {
    }

    public override fun beforeTextChanged(
        s: CharSequence,
        start: Int,
        count: Int,
        after: Int,
    ) {
    }

    public override fun onTextChanged(
        s: CharSequence,
        start: Int,
        before: Int,
        count: Int,
    ) {
        // s is the whole title content after the change, so clearing the field disables OK again.
        dialog.getActionButton(DialogAction.POSITIVE).setEnabled(s.isNotEmpty())
    }

    public override fun afterTextChanged(s: Editable) {
    }

    init {
        this.titleEdit.addTextChangedListener(this)

        // Spinner labels come from GlobalType's constants in order, so a spinner position is
        // treated as an enum ordinal; selectedType and bind() both rely on this.
        val types = EnumUtils.getEnumLabels(context!!, GlobalType::class.java.name)
        typeSpinner.adapter = ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item, types)
        typeSpinner.prompt = types[0]
        typeSpinner.onItemSelectedListener = this

        // Hidden at first; onItemSelected adjusts these groups once a type is selected.
        rootView.findViewById<View>(R.id.min_max).setVisibility(View.GONE)
        rootView.findViewById<View>(R.id.entries).setVisibility(View.GONE)

        val builder: MaterialDialog.Builder = MaterialDialog.Builder(context)
        // The false flag leaves the custom layout unwrapped in a scroll view; OK runs submit().
        builder
            .customView(rootView, false)
            .title(R.string.global_add_dialog_title)
            .cancelable(true)
            .negativeText(android.R.string.cancel)
            .positiveText(android.R.string.ok)
            .onPositive { _, _ -> submit() }

        dialog = builder.build()
        // canSubmit is still false here, so OK starts disabled.
        dialog
            .getActionButton(DialogAction.POSITIVE)
            .setEnabled(canSubmit)
    }

    /**
     * Looks up the GlobalType constant at the spinner position; the cast throws if the lookup
     * yields null.
     */
    private val selectedType: GlobalType
        get() {
            val position: Int = this.typeSpinner.selectedItemPosition
            val e: Enum<*>? =
                EnumUtils.getEnumConstant(
                    GlobalType::class.java.name,
                    position,
                )
            return e as GlobalType
        }

    private fun submit() {
        val type = selectedType
        // The first two arguments are the title lowercased and as typed, e.g. a title of 'MyVar'
        // gives 'myvar' and 'MyVar'.
        val b = GlobalVar.Builder(titleLower, titleText, type, descriptionEdit.text.toString())

        // Only inputs belonging to the chosen type are copied; fields of other types are left
        // unset here even if they hold text.
        when (type) {
            GlobalType.NUMBER -> {
                b.minValue = minValue
                b.maxValue = maxValue
            }

            GlobalType.LIST -> {
                b.entries = entriesText
            }

            GlobalType.SWITCH -> {
                b.onMode = autoOnSwitch.getMode()
                b.onTimer = autoOnSwitch.getTimer()
                b.onFormula = autoOnSwitch.getFormula()
                b.offMode = autoOffSwitch.getMode()
                b.offTimer = autoOffSwitch.getTimer()
                b.offFormula = autoOffSwitch.getFormula()
            }

            else -> {}
        }

        val gv = b.build()
        callback.onSubmit(gv)
    }

    @SuppressLint("SetTextI18n")
    fun bind(gv: GlobalVar): GlobalVarDialog {
        // Edit mode: OK is enabled at once because the existing variable already has a title.
        currentVar = gv
        canSubmit = true
        dialog.getActionButton(DialogAction.POSITIVE).setEnabled(canSubmit)

        // The watcher is detached before setting the text, and the field is disabled, so the title
        // cannot change and onTextChanged no longer toggles OK.
        titleEdit.removeTextChangedListener(this)
        titleEdit.setEnabled(false)
        titleEdit.setText(gv.title)
        descriptionEdit.setText(gv.description)

        typeSpinner.setSelection(gv.type.ordinal)
        // Called directly so the type-specific groups update now, instead of depending on the
        // spinner listener firing.
        onItemSelected(null, null, gv.type.ordinal, 0)
        typeSpinner.setEnabled(false)

        if (gv.type == GlobalType.LIST) {
            entriesEdit.setText(gv.entries)
        } else if (gv.type == GlobalType.NUMBER) {
            // Written as plain numbers; submit parses them back with toIntOrNull.
            minEdit.setText(gv.min.toString())
            maxEdit.setText(gv.max.toString())
        }

        if (gv.type == GlobalType.SWITCH) {
            autoOnSwitch.setConfiguration(gv.onMode, gv.onTimer, gv.onFormula)
            autoOffSwitch.setConfiguration(gv.offMode, gv.offTimer, gv.offFormula)
        }

        return this
    }

    fun show() {
        // Reapplies canSubmit before showing: false for a fresh dialog, true after bind().
        dialog.getActionButton(DialogAction.POSITIVE)
            .setEnabled(canSubmit)
        dialog.show()
    }

    private val titleLower: String
        get() = titleEdit.getEditableText().toString().lowercase()
    private val titleText: String
        get() = titleEdit.getEditableText().toString()
    private val minValue: Int
        get() = minEdit.getEditableText().toString().toIntOrNull()?.coerceAtMost(maxValue - 1) ?: 0
    private val maxValue: Int
        get() = maxEdit.getEditableText().toString().toIntOrNull() ?: 720
    private val entriesText: String
        get() = entriesEdit.getEditableText().toString()

    /**
     * Receives the built GlobalVar when OK is pressed.
     */
    interface GlobalVarDialogCallback {
        fun onSubmit(param: GlobalVar)
    }
}
