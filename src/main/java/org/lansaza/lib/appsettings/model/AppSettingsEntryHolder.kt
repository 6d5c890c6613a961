/*
 * Fills a settings card from an AppSettingsEntry and styles it by the entry type the holder was
 * built with. bind writes the title, text and icon, picks the card colors and installs a click
 * listener on the card. unbind removes that listener, so the two are called in pairs as the holder
 * is reused.
 */
package org.lansaza.lib.appsettings.model

import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.google.android.material.card.MaterialCardView
import org.lansaza.lib.appsettings.data.AppSettingsEntry
import org.lansaza.lib.appsettings.data.AppSettingsEntryType
import org.lansaza.lib.extensions.compositeColor
import org.lansaza.lib.extensions.getThemeColor
import org.lansaza.lib.R

/**
 * entryType is fixed at construction, so every entry bound to this holder gets the same card style
 * whatever the entry itself holds.
 */
public class AppSettingsEntryHolder(container: FrameLayout, private val entryType: AppSettingsEntryType) : SettingsViewHolder(container) {
    private val container: FrameLayout = container

    public override fun getItemView(): FrameLayout = container

    public override fun bind(entry: AppSettingsEntry, defaultClickCallback: (entry: AppSettingsEntry) -> Unit) {
        getItemView().findViewById<TextView>(R.id.title).text = entry.getTitle(getItemView().context)
        getItemView().findViewById<TextView>(R.id.text).text = entry.getDisplayText(getItemView().context)
        getItemView().findViewById<MaterialCardView>(R.id.card).also { card ->
            if (entryType == AppSettingsEntryType.SETTINGS_NOTICE) {
                card.setCardBackgroundColor(getItemView().context.getThemeColor(R.attr.kColorCard))
                card.strokeWidth = 0
            } else {
                val color = getItemView().context.getThemeColor(R.attr.kColorError)
                // The background is the error color passed through compositeColor, while the
                // outline uses the unmodified error color.
                card.setCardBackgroundColor(color.compositeColor(0x33))
                card.strokeColor = color
                card.strokeWidth = 2
            }
        }
        // setImageResource returns Unit, so the elvis branch runs only when iconDrawableRes is
        // null, clearing any icon left from a previously bound entry.
        entry.iconDrawableRes?.let {
            getItemView().findViewById<AppCompatImageView>(R.id.icon).setImageResource(it)
        } ?: getItemView().findViewById<AppCompatImageView>(R.id.icon).setImageIcon(null)
        // An entry's own click callback takes precedence over the default one
        getItemView().findViewById<MaterialCardView>(R.id.card).setOnClickListener {
            (entry.clickCallback ?: defaultClickCallback).invoke(entry)
        }
        getItemView().isClickable = entry.entryEnabled
        getItemView().isFocusable = entry.entryEnabled
    }

    override fun unbind() {
        getItemView().findViewById<MaterialCardView>(R.id.card).setOnClickListener(null)
    }
}
