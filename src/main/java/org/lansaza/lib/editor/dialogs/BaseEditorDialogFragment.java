/*
 * Base for editor screens that read and write one setting of the module being edited. The
 * arguments locate the setting: a preference key, an optional animation or touch-event index, and
 * a context string that picks plain, formula, global or global-formula storage. getCurrentValue
 * and setCurrentValue route the same way, so a value that is read is written back to the same
 * place. createSubEditor passes the key and context on to nested editors. A help menu item appears
 * only when a subclass returns a help page.
 */
package org.lansaza.lib.editor.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial;

import org.lansaza.lib.AppLog;
import org.lansaza.lib.IntentHelper;
import org.lansaza.lib.R;
import org.lansaza.lib.editor.EditorFragmentBuilder;
import org.lansaza.lib.editor.ModuleEditorFragment;
import org.lansaza.lib.render.GlobalsContext;
import org.lansaza.lib.render.GlobalsLayerModule;
import org.lansaza.lib.utils.JsonUtils;
import org.lansaza.lib.utils.MenuBuilder;

public abstract class BaseEditorDialogFragment extends ModuleEditorFragment {

    private static final String TAG = AppLog.tagFor(BaseEditorDialogFragment.class);

    /**
     * With no arguments this logs an error and returns null. With arguments but no key stored it
     * returns null without logging.
     */
    private String getPreferenceKey() {
        if (getArguments() != null) {
            return getArguments().getString("org.lansaza.args.editor.PREF_KEY");
        } else {
            AppLog.e(TAG, "Dialog has no preference key set");
        }
        return null;
    }

    /**
     * -1 means no animation is targeted. It is the result both with no arguments and with no
     * stored index, and callers test for >= 0.
     */
    private int getAnimationIndex() {
        if (getArguments() != null) {
            return getArguments().getInt("org.lansaza.args.editor.ANIMATION_INDEX", -1);
        }
        return -1;
    }

    /**
     * Follows the animation index convention: -1 when absent, so touch-event storage is used only
     * for indexes of 0 or more.
     */
    private int getEventIndex() {
        if (getArguments() != null) {
            return getArguments().getInt("org.lansaza.args.editor.EVENT_INDEX", -1);
        }
        return -1;
    }

    /**
     * The default normal applies only when there are no arguments at all. A bundle without the
     * context key yields null.
     */
    protected String getPreferenceContext() {
        if (getArguments() != null) {
            return getArguments().getString("org.lansaza.args.editor.PREF_CONTEXT");
        }
        return "normal";
    }

    /**
     * The sub-editor is built for the same module and gets this editor's key and context, so it
     * edits the same setting. Animation and event indexes are not copied.
     */
    protected EditorFragmentBuilder createSubEditor(Class<? extends BaseEditorDialogFragment> fragmentClass) {
        return getEditorActivity().getFragmentBuilder(fragmentClass, getModule())
                .putString("org.lansaza.args.editor.PREF_KEY", getPreferenceKey())
                .putString("org.lansaza.args.editor.PREF_CONTEXT", getPreferenceContext());
    }

    /**
     * Subclasses override this to supply a URL. A non-null result turns on the options menu in
     * onCreate and adds the help item.
     */
    @Nullable
    protected String getHelpPage() {
        return null;
    }

    @Override
    @androidx.annotation.CallSuper
    public boolean onOptionsItemSelected(MenuItem item) {
        // Opens the help page, then still defers to super, so the return value comes from the
        // parent handler.
        if (item.getItemId() == R.id.action_help) {
            IntentHelper.openUrl(getEditorActivity(), getHelpPage());
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Storage is checked in a fixed order: animation index, then event index, then the context
     * string, and the first match wins. For example, animation index 2 with context formula reads
     * internal_formulas[key] of animation 2 and gives an empty string when the key is absent. It
     * falls back to the animation's own key only when that nested object is missing.
     */
    protected String getCurrentValue() {
        if (getModule() != null && getPreferenceKey() != null) {
            if (getAnimationIndex() >= 0) {
                JsonObject value = getModule().getAnimationObject(getAnimationIndex());
                if (value != null) {
                    if (getPreferenceContext().equals("formula")) {
                        JsonObject internal = JsonUtils.getJsonObject(value, "internal_formulas");
                        if (internal != null) {
                            return JsonUtils.getStringOrDefault(internal, getPreferenceKey(), "");
                        }
                    }
                    // Reached for non-formula contexts, or when the animation has no
                    // internal_formulas object.
                    return JsonUtils.getString(value, getPreferenceKey());
                }
                return "";
            } else if (getEventIndex() >= 0) {
                JsonObject value = getModule().getTouchEventObject(getEventIndex());
                if (value != null) {
                    return JsonUtils.getString(value, getPreferenceKey());
                }
                return "";
            } else if (getPreferenceContext().equals("global") && GlobalsLayerModule.class.isAssignableFrom(getModule().getClass())) {
                GlobalsContext gcmodule = (GlobalsContext) getModule();
                if (gcmodule != null) {
                    Object value = gcmodule.resolveGlobalValue(getPreferenceKey());
                    // A global that resolves to null is not returned; control falls through to the
                    // plain getString read.
                    if (value != null) {
                        return value.toString();
                    }
                }
            } else if (getPreferenceContext().equals("formula")) {
                return getModule().getFormula(getPreferenceKey());
            } else if (getPreferenceContext().equals("global_formula") && GlobalsLayerModule.class.isAssignableFrom(getModule().getClass())) {
                return ((GlobalsLayerModule) getModule()).getGlobalFormula(getPreferenceKey());
            }
            return getModule().getString(getPreferenceKey());

        } else {
            // Null is returned whenever the module or the key is missing.
            AppLog.e(TAG, "Dialog not bound to a Key or BasePrefFragment, unable to get data!");
        }
        return null;
    }

    /**
     * true shows the keyboard for the focused view and false hides it. Nothing happens without an
     * activity or a focused view.
     */
    protected void toggleSoftInput(boolean addTo) {
        if (getActivity() != null) {
            View view = getActivity().getCurrentFocus();
            if (view != null) {
                InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (addTo) {
                    inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
                } else {
                    inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        }
    }

    /**
     * Uses the same branch order as getCurrentValue, so a write lands where the later read will
     * look.
     */
    protected void setCurrentValue(Object value) {
        if (getModule() != null && getPreferenceKey() != null) {
            if (getAnimationIndex() >= 0) {
                // Animation formulas are kept as strings in a nested internal_formulas object. The
                // whole object is read, updated and stored back, and is created on first use. For
                // example, key speed with value 3 gives internal_formulas {speed: "3"}.
                if (getPreferenceContext().equals("formula")) {
                    JsonObject parent = getModule().getAnimationObject(getAnimationIndex());
                    JsonObject internal = JsonUtils.getJsonObject(parent, "internal_formulas");
                    if (internal == null) {
                        internal = new JsonObject();
                    }
                    internal.addProperty(getPreferenceKey(), String.valueOf(value));
                    getModule().setAnimationValue(getAnimationIndex(), "internal_formulas", internal);
                } else {
                    getModule().setAnimationValue(getAnimationIndex(), getPreferenceKey(), value);
                }
            } else if (getEventIndex() >= 0) {
                getModule().setTouchEventValue(getEventIndex(), getPreferenceKey(), value);
            } else if (getPreferenceContext().equals("global") && GlobalsLayerModule.class.isAssignableFrom(getModule().getClass())) {
                ((GlobalsLayerModule) getModule()).setGlobalValue(getPreferenceKey(), value);
            } else if (getPreferenceContext().equals("formula")) {
                // Formulas are stored as text, so String.valueOf turns a null value into the text
                // null.
                getModule().setFormula(getPreferenceKey(), String.valueOf(value));
            } else if (getPreferenceContext().equals("global_formula") && GlobalsLayerModule.class.isAssignableFrom(getModule().getClass())) {
                ((GlobalsLayerModule) getModule()).setGlobalFormula(getPreferenceKey(), String.valueOf(value));
            } else {
                // Fallback for the normal context and for global contexts on modules that are not
                // GlobalsLayerModule.
                getModule().setValue(getPreferenceKey(), value);
            }
        } else {
            AppLog.e(TAG, "Dialog not bound to a RenderModule, unable to set data!");
        }
    }

    @Override
    @androidx.annotation.CallSuper
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The options menu is requested only when a help page exists, which is also the only case
        // where onCreateOptionsMenu adds an item.
        if (getHelpPage() != null) {
            setHasOptionsMenu(true);
        }
    }


    @Override
    @androidx.annotation.CallSuper
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (getHelpPage() != null) {
            new MenuBuilder(getEditorActivity(), menu).addIconItem(R.id.action_help, R.string.action_help, CommunityMaterial.Icon2.cmd_help);
        }
    }

    /**
     * Hides the keyboard first, then navigates back with a null argument.
     */
    protected void closeEditor() {
        toggleSoftInput(false);
        getEditorActivity().navigateBack(null);
    }
}
