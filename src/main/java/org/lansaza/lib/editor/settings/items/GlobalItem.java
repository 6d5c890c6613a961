/*
 * Turns one global variable into a settings row whose preference kind follows the variable's type.
 * createPreferenceView switches on that type to build a color, number, switch, list, font, text,
 * password, bitmap, folder or anchor-mode preference, then sets the "global" context, the icon and
 * the title. bindExtras refreshes the title and description, and also the limits or entries for
 * number and list types.
 */
package org.lansaza.lib.editor.settings.items;

import androidx.annotation.NonNull;

import java.util.List;

import org.lansaza.lib.editor.preference.BasePreference;
import org.lansaza.lib.editor.preference.MapListPreference;
import org.lansaza.lib.editor.preference.NumberPreference;
import org.lansaza.lib.editor.preference.PreferenceFactory;
import org.lansaza.lib.editor.settings.GlobalRListPrefFragment;
import org.lansaza.lib.options.AnchorMode;
import org.lansaza.lib.render.GlobalVar;

public class GlobalItem extends PrefItem<GlobalItem, BasePreference> {
    private final GlobalVar globalVar;

    public GlobalItem(@NonNull GlobalRListPrefFragment fragment,
                      @NonNull GlobalVar globalVar) {
        // The key comes from the variable, so two items for the same variable share a key.
        super(fragment, globalVar.getKey());
        this.globalVar = globalVar;
        setHighlighted(true);
        setVisible(true);
    }


    @Override
    protected void bindExtras(PrefViewHolder holder, List<Object> payloads) {
        BasePreference pref = holder.getPreference();
        pref.setTitle(globalVar.getTitle());
        pref.setDescription(globalVar.getDescription());
        // Only NUMBER and LIST need extra binding. The casts assume this view was built by
        // createPreferenceView for the same global type.
        switch (globalVar.getType()) {
            case NUMBER:
                NumberPreference np = (NumberPreference) pref;
                np.setMin(globalVar.getMin());
                np.setMax(globalVar.getMax());
                break;
            case LIST:
                ((MapListPreference)pref).setEntries(globalVar.getParameters());
                break;
        }
    }

    public GlobalVar getGlobalVar() {
        return globalVar;
    }

    @Override
    public int getType() {
        // The ordinal of the global type, so the first constant gives 0 and each global type has
        // its own view type value.
        return globalVar.getType().ordinal();
    }

    @Override
    @NonNull
    public BasePreference createPreferenceView() {
        PreferenceFactory pf = newPrefBuilder();
        BasePreference bp;
        switch (globalVar.getType()) {
            case COLOR:
                bp = pf.createColorPreference(globalVar.getKey());
                break;
            case NUMBER:
                bp = pf.createNumberPreference(globalVar.getKey())
                        .setMin(globalVar.getMin())
                        .setMax(globalVar.getMax())
                        .setFastStep(10);
                break;
            case SWITCH:
                bp = pf.createSwitchPreference(globalVar.getKey());
                break;
            case LIST:
                bp = pf.createMapListPreference(globalVar.getKey())
                        .setEntries(globalVar.getParameters());
                break;
            case FONT:
                bp = pf.createFontPreference(globalVar.getKey());
                break;
            case TEXT:
                bp = pf.createTextPreference(globalVar.getKey());
                break;
            // The same text preference as TEXT, but with password input switched on.
            case SECRET:
                bp = pf.createTextPreference(globalVar.getKey())
                        .setPassword(true);
                break;
            case BITMAP:
                bp = pf.createBitmapPickerPreference(globalVar.getKey());
                break;
            case FOLDER:
                bp = pf.createFolderPreference(globalVar.getKey());
                break;
            case ANCHORMODE:
                // The choices come from the AnchorMode enum, not from the variable's parameters.
                bp = pf.createListPreference(globalVar.getKey())
                        .setEnumClass(AnchorMode.class);
                break;
            // A type with no case here fails when the view is created instead of producing an
            // empty row.
            default:
                throw new IllegalArgumentException("Unhandled Global Type: "+ globalVar.getType());
        }
        // Placed after the switch so that every branch receives the same context, icon and title.
        bp.setPrefContext("global");
        bp.setIcon(globalVar.getType().getIcon());
        bp.setTitle(globalVar.getTitle());
        return bp;
    }
}
