package org.lansaza.lib.editor.settings;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.lansaza.lib.editor.EditorFragmentBuilder;
import org.lansaza.lib.editor.EditorPresetState;
import org.lansaza.lib.editor.ModuleEditorFragment;
import org.lansaza.lib.options.GlobalType;
import org.lansaza.lib.render.GlobalVar;
import org.lansaza.lib.render.GlobalsContext;
import org.lansaza.lib.render.RenderModule;
import org.lansaza.lib.render.RootLayerModule;

/**
 * Base for module settings pages. Reads and writes go straight to getModule(), and the data-change
 * listener is registered only while the fragment is active.
 */
public abstract class BasePrefFragment extends ModuleEditorFragment implements RenderModule.DataChangeListener {
    /**
     * Whether this page edits the preset's root layer
     */
    protected boolean isRootModule() {
        return getModule() instanceof RootLayerModule;
    }

    /**
     * Whether the module sits inside a group rather than directly in the root layer
     */
    protected boolean isInGroup() {
        RenderModule module = getModule();
        return module != null && module.getParent() != null && !(module.getParent() instanceof RootLayerModule);
    }

    /**
     * Whether the module draws straight into the environment (wallpaper, widget ...), so options
     * that the environment cannot render are limited: true on the root layer
     */
    protected boolean isEnvAware() {
        return isRootModule();
    }

    /**
     * Options limited by the environment, see isEnvAware
     */
    protected boolean isRestricted() {
        return isEnvAware();
    }

    public float getFloat(String pref) {
        return getModule().getFloat(pref);
    }

    public EditorFragmentBuilder getEditorFragment(Class<? extends ModuleEditorFragment> clazz) {
        return getEditorActivity().getFragmentBuilder(clazz, getModule());
    }

    public String getGlobalName(String variable) {
        return getModule().getGlobalName(variable);
    }

    /**
     * Returns only valid globals of the requested type. Without a globals context, the result is
     * an empty array.
     */
    public GlobalVar[] getGlobals(GlobalType type) {
        List<GlobalVar> globals = new ArrayList();
        GlobalsContext gc = getKContext().getGlobals();
        if (gc != null) {
            for (GlobalVar var : gc.getGlobalVars()) {
                if (var.isValid() && var.getType().equals(type)) {
                    if (var.getKey().contains("/")) {
                        // Prefix the title with the titles of the parent globals
                        StringBuilder titleBuilder = new StringBuilder(var.getTitle());
                        String[] keyArray = StringUtils.split(var.getKey(), '/');
                        // The last key entry is skipped and unknown parents are left out. Each
                        // parent title is inserted at position 0, walking from the deepest parent,
                        // so the root ends up leftmost.
                        for (int i = keyArray.length - 2; i >= 0; i--) {
                            GlobalVar parent = gc.getGlobalVar(keyArray[i]);
                            if (parent != null) {
                                titleBuilder.insert(0, parent.getTitle() + "/");
                            }
                        }
                        GlobalVar.Builder v = new GlobalVar.Builder(var);
                        v.setTitle(titleBuilder.toString());
                        globals.add(v.build());
                    } else {
                        globals.add(var);
                    }
                }
            }
        }
        return globals.toArray(new GlobalVar[0]);
    }

    public String getString(String name) {
        return getModule().getString(name);
    }

    protected final String getPrefKey() {
        // When getArguments() is null the key is the empty string.
        return getArguments() != null ? getArguments().getString("org.lansaza.args.editor.PREF_KEY") : "";
    }

    public boolean isToggleEnabled(String pref, int position) {
        return getModule().isToggleEnabled(pref, position);
    }

    public void setGlobal(String name, String value) {
        getModule().setGlobal(name, value);
    }

    public boolean setValue(String pref, Object value) {
        return getModule().setValue(pref, value);
    }

    protected void toggleValue(String pref, int position) {
        // Reads the current toggle state first and writes its inverse at the same position.
        getModule().setToggle(pref, position, !isToggleEnabled(pref, position));
    }

    @Override
    protected void setActive(boolean active) {
        super.setActive(active);
        // With no module set, the active state still changes but no listener is added or removed.
        if (getModule() != null) {
            if (active) {
                getModule().addOnDataChangeListener(this);
            } else {
                getModule().removeOnDataChangeListener(this);
            }
        }
    }

    @Override
    @androidx.annotation.CallSuper
    protected void onPresetStateChanged(@NonNull EditorPresetState state) {
        super.onPresetStateChanged(state);
        // After every preset state change, the active state is reapplied from isMenuVisible(), which
        // re-registers or drops the listener.
        setActive(isMenuVisible());
    }

    public int getColor(String name, int defaultColor) {
        // The module's getColor receives the pref's string value, not the pref name.
        return getModule().getColor(getString(name), defaultColor);
    }

    public <T extends Enum<T>> T getEnum(Class<T> enumClass, String name) {
        return getModule().getEnum(enumClass, name);
    }

    public <T extends Enum<T>> EnumSet<T> getEnumSet(Class<T> enumClass, String name) {
        return getModule().getEnumSet(enumClass, name);
    }
}
