package org.lansaza.lib.render;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.RenderState;

/**
 * Named globals that can be read, written, styled and bound to updates. Keys that are unknown
 * yield defaults rather than exceptions where a method is marked non-null: an empty string,
 * PRESET_NONE or EMPTY.
 */
public interface GlobalsContext {

    /**
     * Gets a general global value
     *
     * @param key name of the variable
     * @return object value of the global
     */
    @Nullable
    Object getGlobalObject(String key);

    /**
     * Gets a global formula
     *
     * @param key name of the variable
     * @return object value of the global
     */
    @Nullable
    Object getGlobalFormula(String key);

    /**
     * Gets the parent defined globals.
     *
     * @return the globals context
     */
    GlobalsContext getParentGlobals();

    /**
     * Sets a formula as global source
     *
     * @param key     name of the global
     * @param formula new formula
     */
    void setGlobalFormula(String key, String formula);

    /**
     * Sets a global source with the given String
     *
     */
    void setGlobalSource(String key, String source);

    /**
     * Gets the global to string representation
     *
     * @param key name of the variable
     * @return String value of the global
     */
    @NonNull
    String getGlobalValue(String key);

    /**
     * Checks if a globals has a toggle flag enabled
     *
     * @param key    name of the globals
     * @param toggle the toggle ID
     * @return true if enabled, false otherwise
     */
    boolean hasGlobalFlag(String key, int toggle);

    /**
     * Sets a global value with the given Object
     *
     * @param key    name of the global
     * @param object new value
     */
    void setGlobalValue(String key, Object object);

    /**
     * Returns every defined global in the implementation's order.
     */
    GlobalVar[] getGlobalVars();

    /**
     * Gets a globalVar definition.
     *
     * @param key name of the variable
     * @return instance of GlobalVar
     */
    @Nullable
    GlobalVar getGlobalVar(String key);

    /**
     * Check for global variable
     *
     * @param key name of the global
     * @return true on exists, false otherwise
     */
    boolean hasGlobal(String key);

    /**
     * Gets general global data bindings and flags
     *
     * @param key name of the data
     * @return update bindings and rules
     */
    @NonNull
    UpdateFlags getGlobalData(String key);

    /**
     * Gets global styling information
     *
     * @param key name of the data
     * @return render state of the global
     */
    @NonNull
    RenderState getGlobalStyle(String key);

    /**
     * For globals carrying a formula flag this may be the formula text rather than an evaluated
     * value; null for unknown keys.
     */
    @Nullable
    Object resolveGlobalValue(String key);

    /**
     * Receives the context and the name of a global whose value, source or formula changed.
     */
    interface GlobalChangeListener {
        void onGlobalsChanged(GlobalsContext globals, String key);
    }
}
