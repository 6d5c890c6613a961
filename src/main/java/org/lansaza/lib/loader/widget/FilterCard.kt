/*
 * Shows one checkbox per preset feature in the card's features list and reports taps through a
 * single listener. bindFeatures rebuilds every box from the given selected set, and the listener
 * only needs to be set before the boxes are tapped. The card takes a full row.
 */
package org.lansaza.lib.loader.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.CheckBox
import android.widget.LinearLayout
import java.util.EnumSet
import org.lansaza.lib.R
import org.lansaza.lib.loader.data.PresetFeatureEnum

/**
 * Card listing the preset features to search for, the selected ones checked
 */
class FilterCard @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LoaderCard(context, attrs, defStyleAttr) {

    private var onFeatureSelected: ((PresetFeatureEnum?) -> Unit)? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.k_loader_card_features_filter, this)
        setFullSpan(true)
    }

    fun setOnFeatureSelected(listener: ((PresetFeatureEnum?) -> Unit)?) {
        onFeatureSelected = listener
    }

    /**
     * Tapping a feature selects it, tapping the selected one again clears the selection (null)
     */
    fun bindFeatures(selected: EnumSet<PresetFeatureEnum>) {
        val list = findViewById<LinearLayout>(R.id.card_features)
        // Clearing first stops repeated binds from stacking duplicate boxes.
        list.removeAllViews()
        PresetFeatureEnum.values().forEach { feature ->
            list.addView(CheckBox(context).apply {
                text = feature.label(context)
                isChecked = selected.contains(feature)
                setOnClickListener {
                    // The choice is checked against the set given at bind time, not the box's
                    // current checked state. For example, if WEATHER was selected, tapping it
                    // sends null, and tapping MUSIC sends MUSIC.
                    onFeatureSelected?.invoke(if (selected.contains(feature)) null else feature)
                }
            })
        }
    }
}
