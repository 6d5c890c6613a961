/*
 * Abstract base for the menu filters (backups, explore, library). It passes the name, query and
 * custom matchers on to FilterChain and marks every subclass as pinned and locked. Each subclass
 * also gets one shared header holding a create button and an import button.
 */
package org.lansaza.lib.loader.model.filter

import android.content.Context
import org.lansaza.lib.loader.data.ActionHeaderEntry
import org.lansaza.lib.loader.data.LoaderItem
import org.lansaza.lib.R

/**
 * Presets filter
 */
abstract class NamedFilter(
    name: String,
    query: String? = null,
    customMatchers: List<String> = emptyList()
) : FilterChain(name, query, customMatchers) {

    override val isPinned: Boolean
        get() = true

    override val isLocked: Boolean
        get() = true

    /**
     * CallSuper requires any override to call this implementation. Each button takes an id string
     * first, then a label resource and an icon resource.
     */
    @androidx.annotation.CallSuper
    override fun getHeader(context: Context): LoaderItem? {
        return ActionHeaderEntry(
            listOf(
                ActionHeaderEntry.ActionHeaderEntryButton(
                    "create_preset",
                    R.string.loader_action_create,
                    R.drawable.ic_add
                ),
                ActionHeaderEntry.ActionHeaderEntryButton(
                    "import_preset",
                    R.string.loader_action_import,
                    R.drawable.ic_import
                )
            )
        )
    }
}
