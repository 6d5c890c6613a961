/*
 * Describes a settings row backed by a map list preference. The item keeps its own copy of the
 * entry map, setEntries replaces that copy as a whole, and bindExtras passes it to the preference.
 */
package org.lansaza.lib.editor.settings.items;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.lansaza.lib.editor.preference.MapListPreference;
import org.lansaza.lib.editor.settings.BaseRListPrefFragment;
import org.lansaza.lib.utils.RequestCodes;

public class MapItem extends PrefItem<MapItem, MapListPreference> {

    private static final int viewType = RequestCodes.nextId();
    /**
     * Owned by the item; entries are copied in, so later changes to the caller's map are not seen
     * here.
     */
    private final HashMap<String, String> entries = new HashMap<>();

    public MapItem(@NonNull BaseRListPrefFragment fragment, @NonNull String key) {
        super(fragment, key);
    }

    @Override
    protected void bindExtras(PrefViewHolder holder, List<Object> payloads) {
        ((MapListPreference) holder.getPreference())
                .setEntries(entries);
    }

    @Override
    @NonNull
    public MapListPreference createPreferenceView() {
        return newPrefBuilder().createMapListPreference(getKey());
    }

    public MapItem setEntries(Map<String, String> entries) {
        // Clearing and refilling happen while holding the map's monitor, so another block
        // synchronised on the same map cannot run between them.
        synchronized (this.entries) {
            // Clearing first means keys missing from the new map are dropped rather than kept.
            this.entries.clear();
            for (String key : entries.keySet()) {
                this.entries.put(key, entries.get(key));
            }
        }
        return this;
    }

    @Override
    public int getType() {
        return viewType;
    }


}
