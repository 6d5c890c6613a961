/*
 * Lets the user pick one global variable as this setting's value. showGlobalsDialog collects the
 * globals whose type is in the configured set, lists their titles in a dialog, and keeps their
 * keys in a parallel list. The tap comes back through GlobalsDialogClickListener and
 * dispatchGlobalChoice, and the key at the tapped index is stored.
 */
package org.lansaza.lib.editor.preference;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.EnumSet;

import org.lansaza.lib.KContext;
import org.lansaza.lib.R;
import org.lansaza.lib.editor.settings.BasePrefFragment;
import org.lansaza.lib.options.GlobalType;
import org.lansaza.lib.render.GlobalVar;
import org.lansaza.lib.render.GlobalsContext;
import org.lansaza.lib.render.RenderModule;

@SuppressLint("ViewConstructor")
public final class GlobalsPreference extends BasePreference<GlobalsPreference> {

    private TextView valueView;
    /**
     * Starts empty, so no global matches until setGlobalTypes supplies the accepted types.
     */
    private EnumSet<GlobalType> globalTypes;
    /**
     * When true and the context is a render module, the globals are read from the root module's
     * context instead of its own.
     */
    private boolean includeModules;

    public GlobalsPreference(@NonNull BasePrefFragment fragment, @NonNull String key) {
        super(fragment, key);

        this.valueView = (TextView) findViewById(R.id.value);
        this.includeModules = false;

        globalTypes = EnumSet.noneOf(GlobalType.class);
    }

    public GlobalsPreference setIncludeModules(boolean includeModules) {
        this.includeModules = includeModules;
        return this;
    }

    public GlobalsPreference setGlobalTypes(EnumSet<GlobalType> globalTypes) {
        this.globalTypes = globalTypes;
        return this;
    }

    @Override
    protected CharSequence getDisplayValue() {
        return getStringValue();
    }

    @Override
    public void invalidate() {
        valueView.setText(getDisplayValue());
        super.invalidate();
    }

    @Override
    protected void onAction(int clickCount) {
        showGlobalsDialog();
    }

    private void showGlobalsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        KContext kContext = getKContext();

        if (includeModules && kContext instanceof RenderModule) {
            RenderModule root = ((RenderModule) kContext).getRoot();
            // If the root is null, the module's own context is kept.
            if (root != null) {
                kContext = root.getKContext();
            }
        }

        GlobalsContext globalsContext = kContext.getGlobals();
        GlobalVar[] globalVars;
        if (globalsContext != null) {
            globalVars = globalsContext.getGlobalVars();
        } else {
            // No globals available, so nothing will match
            globalVars = new GlobalVar[0];
        }

        // Both lists gain one entry per matching global, in the same order, so dialog position i
        // maps to keys index i. Example: globals A (COLOR), B (FONT) and C (COLOR) with types
        // {COLOR} give titles [A, C] and keys [a, c]; tapping position 1 stores c.
        ArrayList<CharSequence> titles = new ArrayList<>();
        ArrayList<CharSequence> keys = new ArrayList<>();

        for (GlobalVar global : globalVars) {
            if (globalTypes.contains(global.getType())) {
                titles.add(global.getTitle());
                keys.add(global.getKey());
            }
        }
        // With no matches, the dialog shows a message and an OK button instead of an empty list.
        if (titles.size() > 0) {
            builder.setTitle(getTitle())
                    .setItems(titles.toArray(new CharSequence[titles.size()]), new GlobalsDialogClickListener(this, keys))
                    .show();
        } else {
            builder.setTitle(getTitle())
                    .setMessage(R.string.dialog_globals_none)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        }
    }

    /**
     * Static entry point the listener uses to reach the private handler.
     */
    public static void dispatchGlobalChoice(GlobalsPreference preference, ArrayList items, DialogInterface dialog, int which) {
        preference.onGlobalChosen(items, dialog, which);
    }

    private void onGlobalChosen(ArrayList items, DialogInterface dialog, int which) {
        setValue(items.get(which));
    }
}
