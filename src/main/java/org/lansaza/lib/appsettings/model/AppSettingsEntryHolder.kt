package org.lansaza.lib.appsettings.model

import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.google.android.material.card.MaterialCardView
import org.lansaza.lib.appsettings.data.AppSettingsEntry
import org.lansaza.lib.appsettings.data.AppSettingsEntryType
import org.lansaza.lib.extensions.compositeColor
import org.lansaza.lib.extensions.getThemeColor
import resources.AppResources

/**
 * Binds one settings entry into a card; the card's look depends on the entry type fixed for this
 * holder.
 */
public class AppSettingsEntryHolder(container: FrameLayout, private val entryType: AppSettingsEntryType) : SettingsViewHolder(container) {
    private val container: FrameLayout = container

    public override fun getItemView(): FrameLayout = container

    public override fun bind(entry: AppSettingsEntry, defaultClickCallback: (entry: AppSettingsEntry) -> Unit) {
        getItemView().findViewById<TextView>(AppResources.ViewIds.title).text = entry.getTitle(getItemView().context)
        getItemView().findViewById<TextView>(AppResources.ViewIds.text).text = entry.getDisplayText(getItemView().context)
        // Notice entries get a plain card with no stroke; every other type gets the error color
        // composited with 0x33 as background and a 2px error stroke.
        getItemView().findViewById<MaterialCardView>(AppResources.ViewIds.card).also { card ->
            if (entryType == AppSettingsEntryType.SETTINGS_NOTICE) {
                card.setCardBackgroundColor(getItemView().context.getThemeColor(AppResources.ColorIds.kColorCard))
                card.strokeWidth = 0
            } else {
                val color = getItemView().context.getThemeColor(AppResources.ColorIds.kColorError)
                card.setCardBackgroundColor(color.compositeColor(0x33))
                card.strokeColor = color
                card.strokeWidth = 2
            }
        }
        // Clears the icon when the entry has none, so a rebound view never keeps the previous
        // entry's icon.
        entry.getIconDrawableRes()?.let {
            getItemView().findViewById<AppCompatImageView>(AppResources.ViewIds.icon).setImageResource(it)
        } ?: getItemView().findViewById<AppCompatImageView>(AppResources.ViewIds.icon).setImageIcon(null)
        // An entry's own click callback takes precedence over the default one
        getItemView().findViewById<MaterialCardView>(AppResources.ViewIds.card).setOnClickListener {
            (entry.getClickCallbackValue() ?: defaultClickCallback).invoke(entry)
        }
        getItemView().isClickable = entry.isEntryEnabled()
        getItemView().isFocusable = entry.isEntryEnabled()
    }

    /**
     * Drops the listener so the card no longer holds the last bound entry and callback.
     */
    override fun unbind() {
        getItemView().findViewById<MaterialCardView>(AppResources.ViewIds.card).setOnClickListener(null)
    }
}
