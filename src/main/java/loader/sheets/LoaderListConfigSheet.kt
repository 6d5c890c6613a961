/*
 * Shows a bottom sheet where the user picks one sort mode from a chip group and any set of match
 * modes from checkboxes. The init block builds both lists from the enum values and the current
 * choices. Each chip or checkbox listener updates sortMode or matchModes and then passes both
 * current values to onConfigurationChanged, so the caller gets the whole configuration on every
 * change.
 */
package loader.sheets

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.checkbox.MaterialCheckBox
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import org.lansaza.app.LoaderBaseActivity
import org.lansaza.config.BuildEnv
import org.lansaza.lib.loader.options.LoaderListMatchMode
import org.lansaza.lib.loader.options.LoaderListSortMode
import org.lansaza.lib.serialization.getEnumLabel
import org.lansaza.lib.serialization.getEnumValues
import org.lansaza.lib.R
import java.util.EnumSet

@SuppressLint("InflateParams")
internal class LoaderListConfigSheet(
    activity: LoaderBaseActivity,
    currentSortMode: LoaderListSortMode,
    currentMatchModes: EnumSet<LoaderListMatchMode>,
    private val onConfigurationChanged: (LoaderListSortMode, EnumSet<LoaderListMatchMode>) -> Unit
) : BottomSheetDialog(activity) {

    var sortMode = currentSortMode
    /**
     * Holds the same EnumSet instance the caller passed in, so the add and remove calls in
     * onMatchModeChecked also change the caller's set rather than a copy.
     */
    var matchModes = currentMatchModes

    init {
        val inflater = LayoutInflater.from(context)
        val v = inflater.inflate(R.layout.k_loader_list_config_bottomsheet, null) as ViewGroup
        v.findViewById<ChipGroup>(R.id.loader_list_config_sort_modes).apply {
            // Clears whatever the layout inflated into the group so only the generated chips
            // remain.
            removeAllViews()
            currentSortMode.getEnumValues(BuildEnv.enumFilter()).forEach { mode ->
                (inflater.inflate(R.layout.k_loader_dialog_chip_entry, null) as Chip).apply {
                    // Using the ordinal as the view id lets onSortModeChecked map the checked id
                    // back to a constant; for example, the constant with ordinal 2 gets a chip
                    // with id 2.
                    id = mode.ordinal
                    text = mode.getEnumLabel(context)
                    isChecked = (mode == currentSortMode)
                }.also {
                    addView(it, FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    ))
                }
            }
            setOnCheckedChangeListener(this@LoaderListConfigSheet::onSortModeChecked)
        }

        v.findViewById<LinearLayout>(R.id.loader_list_config_match_modes).apply {
            removeAllViews()
            LoaderListMatchMode.values().forEach { mode ->
                (inflater.inflate(R.layout.k_loader_dialog_check_entry, null) as MaterialCheckBox).apply {
                    text = mode.label(context)
                    tag = mode
                    // A checkbox starts checked only if its mode is in the set passed in.
                    isChecked = currentMatchModes.contains(mode)
                }.also {
                    it.setOnCheckedChangeListener { button: CompoundButton, checked: Boolean ->
                        onMatchModeChecked(mode, button, checked)
                    }
                    addView(it, FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    ))
                }
            }
        }
        setContentView(v)
    }

    // Chip ids are the ordinals of the sort modes
    private fun onSortModeChecked(group: ChipGroup, id: Int) {
        // getOrNull ignores ids outside the ordinal range, such as a negative id when no chip is
        // checked, so sortMode stays as it was and the callback is not called.
        LoaderListSortMode.values().getOrNull(id)?.also {
            sortMode = it
            onConfigurationChanged(sortMode, matchModes)
        }
    }

    private fun onMatchModeChecked(mode: LoaderListMatchMode, button: CompoundButton, checked: Boolean) {
        // Adding a mode that is already present, or removing one that is absent, leaves the
        // EnumSet unchanged, but the callback below still fires.
        if (!checked) {
            matchModes.remove(mode)
        } else {
            matchModes.add(mode)
        }
        onConfigurationChanged(sortMode, matchModes)
    }

}
