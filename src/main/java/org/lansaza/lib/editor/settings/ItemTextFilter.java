/*
 * Search predicate for the fast adapter. It casts each item to PrefItem and asks
 * BaseRListPrefFragment.matchesConstraint whether it matches the entered text.
 */
package org.lansaza.lib.editor.settings;

import org.lansaza.lib.editor.settings.items.PrefItem;

public final class ItemTextFilter implements com.mikepenz.fastadapter.IItemAdapter.Predicate {
    @Override
    public final boolean a(com.mikepenz.fastadapter.IItem item, CharSequence charSequence) {
        return BaseRListPrefFragment.matchesConstraint((PrefItem) item, charSequence);
    }
}
