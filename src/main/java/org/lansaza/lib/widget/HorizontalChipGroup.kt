/*
 * Builds one checkable chip per entry inside a single-line, single-selection chip group, and maps
 * each chip's generated view id back to its entry. When the checked chip changes, the row scrolls
 * to it and the callback gets its entry, or null when none is checked. setEntries replaces all
 * chips, so ids from an earlier call no longer resolve.
 */
package org.lansaza.lib.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.HorizontalScrollView
import androidx.annotation.DrawableRes
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup

/**
 * A single-selection row of chips that scrolls horizontally; each chip stands for an [Entry].
 */
class HorizontalChipGroup @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : HorizontalScrollView(context, attrs, defStyleAttr) {

    open class Entry(
        val id: String,
        val title: String,
        @DrawableRes val icon: Int? = null,
    )

    class ChipItem(id: String, title: String, @DrawableRes icon: Int? = null) : Entry(id, title, icon)

    private val chipGroup = ChipGroup(context).apply {
        isSingleSelection = true
        isSingleLine = true
    }
    private val entriesByViewId = mutableMapOf<Int, Entry>()
    private var callback: ((Entry?) -> Unit)? = null

    init {
        isHorizontalScrollBarEnabled = false
        addView(chipGroup)
        chipGroup.setOnCheckedStateChangeListener { _, checkedIds ->
            val entry = checkedIds.firstOrNull()?.let { entriesByViewId[it] }
            // Scrolls so the checked chip's left edge is at the start of the visible row.
            checkedIds.firstOrNull()?.let { id -> chipGroup.findViewById<View>(id)?.let { smoothScrollTo(it.left, 0) } }
            callback?.invoke(entry)
        }
    }

    fun setEntries(entries: List<Entry>) {
        chipGroup.removeAllViews()
        entriesByViewId.clear()
        entries.forEach { entry ->
            val chip = Chip(context).apply {
                id = View.generateViewId()
                text = entry.title
                isCheckable = true
                entry.icon?.let { setChipIconResource(it) }
            }
            entriesByViewId[chip.id] = entry
            chipGroup.addView(chip)
        }
    }

    /** Checks the chip of the entry with [id], which reports it to the callback */
    fun selectEntry(id: String) {
        // An unknown id checks nothing. With duplicate ids the entry added first wins, because the
        // map keeps insertion order.
        entriesByViewId.entries.firstOrNull { it.value.id == id }?.let { chipGroup.check(it.key) }
    }

    fun checkChip(id: String) = selectEntry(id)

    fun setOnChipCheckedStateChangeCallback(callback: (Entry?) -> Unit) {
        this.callback = callback
    }
}
