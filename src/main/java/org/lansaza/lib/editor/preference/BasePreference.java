/*
 * Displays one keyed setting as an Android row view whose value is read from and written to the
 * owning BasePrefFragment by key. The constructor inflates a shared shell layout, places the
 * subclass's createView result in its content frame, and wires click listeners. invalidate
 * re-reads the locked, formula and global toggles from the fragment, and when any is on it swaps
 * the content for a summary row with icons and getDisplayValue text. onClick routes taps by those
 * toggles: nothing when locked, a global picker when global, the expression editor when formula,
 * and otherwise onAction with the tapped view id. Setters return T so calls can be chained.
 */
package org.lansaza.lib.editor.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial;
import com.mikepenz.iconics.typeface.IIcon;

import java.util.EnumSet;

import org.apache.commons.lang3.StringUtils;
import org.lansaza.lib.AppLog;
import org.lansaza.lib.KContext;
import org.lansaza.lib.R;
import org.lansaza.lib.editor.EditorActivity;
import org.lansaza.lib.editor.EditorFragmentBuilder;
import org.lansaza.lib.editor.ModuleEditorFragment;
import org.lansaza.lib.editor.expression.ExpressionEditorFragment;
import org.lansaza.lib.editor.settings.BasePrefFragment;
import org.lansaza.lib.editor.settings.FlowRListPrefFragment;
import org.lansaza.lib.editor.settings.GlobalRListPrefFragment;
import org.lansaza.lib.options.GlobalType;
import org.lansaza.lib.render.GlobalVar;
import org.lansaza.lib.render.RenderModule;
import org.lansaza.lib.render.flows.RenderFlow;
import org.lansaza.lib.render.spec.model.ModulePrefContext;
import org.lansaza.lib.utils.ThemeResources;

/**
 * Kustom base class preference components.
 *
 * @param <T> the type parameter
 */
public abstract class BasePreference<T> extends android.widget.FrameLayout implements android.view.View.OnClickListener,
        android.view.View.OnLongClickListener {

    private static final String LOG_TAG = AppLog.tagFor(BasePreference.class);

    /**
     * The constant ARG_PREF_CONTEXT.
     */
    public static final String ARG_PREF_CONTEXT = "org.lansaza.args.editor.PREF_CONTEXT";
    /**
     * The constant PREF_CONTEXT_NORMAL.
     */
    public static final String PREF_CONTEXT_NORMAL = "normal";
    /**
     * The constant PREF_CONTEXT_FORMULA.
     */
    public static final String PREF_CONTEXT_FORMULA = "formula";
    /**
     * The constant PREF_CONTEXT_GLOBAL.
     */
    public static final String PREF_CONTEXT_GLOBAL = "global";

    /**
     * openFormulaEditor passes this as ARG_PREF_CONTEXT instead of PREF_CONTEXT_FORMULA when
     * prefContext is PREF_CONTEXT_GLOBAL.
     */
    public static final String PREF_CONTEXT_GLOBAL_FORMULA = "global_formula";

    /**
     * The constant ARG_PREF_KEY.
     */
    public static final String ARG_PREF_KEY = "org.lansaza.args.editor.PREF_KEY";
    /**
     * The constant ARG_PREF_CLASS.
     */
    public static final String ARG_PREF_CLASS = "org.lansaza.args.editor.PREF_CLASS";

    /**
     * Owning fragment: the source and sink of every value, toggle and global lookup, and its
     * editor activity is this view's context.
     */
    private final BasePrefFragment fragment;

    /**
     * Value getters fall back to 0, "" or null while key is null instead of asking the fragment.
     */
    private String key;
    private String title = "";
    private ImageView iconView;
    private TextView titleView;
    private TextView textView;
    private ImageView dragView;

    private ImageView lockIcon;
    private ImageView formulaIcon;
    private TextView globalNameView;
    private ImageView globalIcon;

    private CheckBox checkBox;
    private boolean checkboxHidden = false;
    private boolean draggable = false;

    /**
     * Only PREF_CONTEXT_GLOBAL changes behaviour here, through getModuleSectionType and
     * openFormulaEditor; the value is also forwarded to editors as ARG_PREF_CONTEXT.
     */
    private String prefContext = PREF_CONTEXT_NORMAL;
    /**
     * Resolved text from setPrefClass, sent as ARG_PREF_CLASS; when empty, the formula editor
     * receives getFormulaTip instead.
     */
    private String prefClass;
    private PreferenceChangeListener changeListener;
    /**
     * These three cache the toggle states last applied to the views, so invalidate changes
     * visibilities only when one differs; because they start false, an invalidate with every
     * toggle off leaves the inflated visibilities untouched.
     */
    private boolean lockedActive = false;
    private boolean formulaActive = false;
    private boolean globalActive = false;

    /**
     * Attached to the checkbox by invalidate and setChecked; it reports each change to
     * changeListener, if any, and then redraws.
     */
    private final CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            if (changeListener != null) {
                changeListener.onPreferenceChanged(BasePreference.this, b);
            }
            invalidate();
        }
    };

    /**
     * Runs inside the subclass's super call, so createView executes before any subclass field
     * initializer, and overrides must not rely on such fields.
     */
    protected BasePreference(@NonNull BasePrefFragment fragment, @NonNull String key) {
        super(fragment.getEditorActivity());
        this.fragment = fragment;
        this.key = key;

        // The shell must be inflated, and the value view added, before the findViewById calls
        // below can find their ids.
        LayoutInflater.from(getContext()).inflate(R.layout.kw_preference, this, true);
        ((FrameLayout) findViewById(R.id.content)).addView(createView(getContext()));

        dragView = (ImageView) findViewById(R.id.drag);
        iconView = (ImageView) findViewById(R.id.icon);
        lockIcon = (ImageView) findViewById(R.id.locked);
        globalIcon = (ImageView) findViewById(R.id.global);
        globalNameView = (TextView) findViewById(R.id.globalname);
        formulaIcon = (ImageView) findViewById(R.id.formula);
        titleView = (TextView) findViewById(R.id.title);
        textView = (TextView) findViewById(R.id.text);
        checkBox = (CheckBox) findViewById(R.id.checkbox);

        ThemeResources r = ThemeResources.INSTANCE;
        formulaIcon.setImageDrawable(r.createIcon(CommunityMaterial.Icon.cmd_calculator, getContext()));
        globalIcon.setImageDrawable(r.createIcon(CommunityMaterial.Icon.cmd_earth, getContext()));
        lockIcon.setImageDrawable(r.createIcon(CommunityMaterial.Icon2.cmd_lock, getContext()));
        dragView.setImageDrawable(r.createIcon(CommunityMaterial.Icon.cmd_drag_vertical, getContext()));

        // The summary row also routes through onClick, so taps in summary mode still open the
        // global picker or formula editor.
        findViewById(R.id.summary).setOnClickListener(this);
        // The value view is optional; when it sits in a FrameLayout its gravity is set to
        // getValueGravity, and it is re-laid out only if the gravity actually differs.
        View view = findViewById(R.id.value);
        if (view != null) {
            view.setOnClickListener(this);
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params instanceof FrameLayout.LayoutParams) {
                FrameLayout.LayoutParams flParams = (FrameLayout.LayoutParams) params;
                if (flParams.gravity != getValueGravity()) {
                    flParams.gravity = getValueGravity();
                    view.setLayoutParams(params);
                    view.forceLayout();
                }
            }
        }
    }

    /**
     * Static bridge that lets GlobalVarClickListener reach the private applyGlobalChoice.
     */
    public static void dispatchGlobalChoice(final BasePreference preference, final GlobalVar[] globalVars,
                                            final DialogInterface dialog, final int which) {
        preference.applyGlobalChoice(globalVars, dialog, which);
    }

    /**
     * Returns null when no listener has been set.
     */
    static PreferenceChangeListener getChangeListener(BasePreference preference) {
        return preference.changeListener;
    }

    /**
     * which indexes globalVars in the same order as the options built in showGlobalDialog; the
     * chosen global's key is stored against this preference's key and the row redraws.
     */
    private void applyGlobalChoice(final GlobalVar[] globalVars, DialogInterface dialog, int which) {
        fragment.setGlobal(key, globalVars[which].getKey());
        invalidate();
    }

    /**
     * The unchecked cast holds only when a subclass passes itself as T, as NumberPreference does.
     */
    @SuppressWarnings("unchecked")
    public final T setIcon(IIcon icon) {
        iconView.setImageDrawable(ThemeResources.INSTANCE.createIcon(icon, getContext()));
        return (T) this;
    }

    /**
     * Redraws so the toggle states and global name are re-read for the new key.
     */
    public final T setKey(@NonNull String key) {
        this.key = key;
        invalidate();
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public final T setCheckboxHidden(boolean checkboxHidden) {
        this.checkboxHidden = checkboxHidden;
        invalidate();
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public final T setChangeListener(PreferenceChangeListener changeListener) {
        this.changeListener = changeListener;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public final T setTitleRes(@StringRes int titleResId) {
        this.title = getResources().getString(titleResId);
        titleView.setText(title);
        return (T) this;
    }

    public T setTitle(String title) {
        this.title = title;
        titleView.setText(title);
        return (T) this;
    }

    /**
     * A positive width fixes the title's layout width in pixels and shows it; zero or a negative
     * value hides the title with GONE, so setTitleWidth(0) removes it from the layout.
     */
    public final T setTitleWidth(int width) {
        if (width > 0) {
            ViewGroup.LayoutParams layoutParams = titleView.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.width = width;
                titleView.setLayoutParams(layoutParams);
            }
            titleView.setVisibility(VISIBLE);
        } else {
            titleView.setVisibility(GONE);
        }

        return (T) this;
    }

    /**
     * Lists the globals of the given type by title under this preference's title; a tap goes
     * through GlobalVarClickListener to applyGlobalChoice.
     */
    protected void showGlobalDialog(GlobalType type) {
        GlobalVar[] globalVars = getGlobals(type);
        String[] options = new String[globalVars.length];
        for (int i = 0; i < globalVars.length; i++) {
            options[i] = globalVars[i].getTitle();
        }
        new AlertDialog.Builder(getContext())
                .setTitle(getTitle())
                .setItems(options, new GlobalVarClickListener(this, globalVars))
                .show();
    }

    /**
     * Assumes the fragment's activity is an EditorActivity, and passes the module, key and section
     * type along with the editor fragment name.
     */
    protected void openEditor(@NonNull String fragmentName, @Nullable Bundle prefKeys) {
        EditorActivity activity = (EditorActivity) fragment.getActivity();
        activity.launchPreference(this,
                fragment.getModule(),
                getKey(),
                this.getModuleSectionType(),
                fragmentName,
                prefKeys);
    }

    /**
     * Both capability flags default to false; NumberPreference overrides both to return true.
     */
    protected boolean isInlineEditable() {
        return false;
    }

    protected boolean supportsFormula() {
        return false;
    }

    /**
     * Reads through the fragment's getColor, returning defValue when key is null.
     */
    protected int getIntValue(int defValue) {
        return (key != null) ? fragment.getColor(key, defValue) : defValue;
    }

    /**
     * Called from the base constructor; subclasses override it to supply their own value layout.
     */
    protected View createView(Context context) {
        return View.inflate(context, R.layout.kw_preference_value, null);
    }

    protected <V extends Enum<V>> V getEnumValue(Class<V> enumClass) {
        return (key != null) ? fragment.getEnum(enumClass, key) : null;
    }

    /**
     * Text shown in the summary row while a toggle is active.
     */
    protected abstract CharSequence getDisplayValue();

    public final View getDragView() {
        return dragView;
    }

    protected float getFloatValue() {
        return (key != null) ? fragment.getFloat(key) : 0;
    }

    /**
     * The fallback hint for the formula editor when prefClass is empty: a localized label followed
     * by the runtime class's simple name.
     */
    protected String getFormulaTip() {
        return String.format("%s: %s", getContext().getResources().getString(R.string.editor_text_formula_return),
                this.getClass().getSimpleName());
    }

    public final KContext getKContext() {
        return fragment.getKContext();
    }

    public final String getKey() {
        return key;
    }

    /**
     * Only PREF_CONTEXT_GLOBAL maps to GLOBAL; normal, formula and global_formula all give CORE.
     */
    protected ModulePrefContext getModuleSectionType() {
        return (PREF_CONTEXT_GLOBAL.equals(prefContext)) ?
                ModulePrefContext.GLOBAL : ModulePrefContext.CORE;
    }

    @Nullable
    protected String getRenderModuleId() {
        ModuleEditorFragment editorFragment = fragment;
        if (editorFragment != null) {
            return editorFragment.getModuleId();
        }
        return null;
    }

    protected final String getStringValue() {
        return (key != null) ? fragment.getString(key) : "";
    }

    protected String getTitle() {
        return title;
    }

    protected int getValueGravity() {
        return Gravity.CENTER_VERTICAL;
    }

    protected <V extends Enum<V>> EnumSet<V> getEnumSet(Class<V> enumClass) {
        return (key != null) ? fragment.getEnumSet(enumClass, key) : null;
    }

    /**
     * Only a FlowRListPrefFragment can resolve flows; any other fragment yields null.
     */
    @Nullable
    protected RenderFlow findFlow(String key) {
        if (fragment instanceof FlowRListPrefFragment) {
            return ((FlowRListPrefFragment) fragment).findFlowById(key);
        }
        return null;
    }

    /**
     * Refreshes drag handle, toggle-driven summary and checkbox wiring on every call, and is also
     * invoked after every value change.
     */
    @Override
    public void invalidate() {
        dragView.setVisibility(draggable ? VISIBLE : GONE);

        // The toggles are re-read from the fragment each time rather than cached, so external
        // toggle changes appear on the next redraw.
        boolean locked = fragment.isToggleEnabled(key, RenderModule.TOGGLE_LOCKED);
        boolean formula = fragment.isToggleEnabled(key, RenderModule.TOGGLE_FORMULA);
        boolean global = fragment.isToggleEnabled(key, RenderModule.TOGGLE_GLOBAL);
        boolean showSummary = locked || formula || global;

        if (lockedActive != locked || formulaActive != formula || globalActive != global) {
            findViewById(R.id.summary).setVisibility((showSummary) ? VISIBLE : GONE);
            findViewById(R.id.content).setVisibility((showSummary) ? GONE : VISIBLE);
            lockIcon.setVisibility((locked) ? VISIBLE : GONE);
            formulaIcon.setVisibility((formula) ? VISIBLE : GONE);
            globalIcon.setVisibility((global) ? VISIBLE : GONE);
            globalNameView.setVisibility((global) ? VISIBLE : GONE);

            lockedActive = locked;
            formulaActive = formula;
            globalActive = global;
        }

        // The summary text and global name are refreshed on every call, even when visibilities are
        // unchanged.
        if (showSummary && textView != null) {
            textView.setText(this.getDisplayValue());
        }

        if (global) {
            globalNameView.setText(fragment.getGlobalName(key));
        }

        // The long-press toggle is armed only while the checkbox is enabled and unchecked, so a
        // long press can check it but not uncheck it; a hidden checkbox stays INVISIBLE and keeps
        // its space.
        if (!checkboxHidden) {
            checkBox.setOnCheckedChangeListener(checkedChangeListener);
            setOnLongClickListener((checkBox != null && checkBox.isEnabled() && !checkBox.isChecked()) ? this : null);
            checkBox.setVisibility(VISIBLE);
        } else {
            checkBox.setOnCheckedChangeListener(null);
            setOnLongClickListener(null);
            checkBox.setVisibility(INVISIBLE);
        }
        super.invalidate();
    }


    /**
     * Returns null when key is null; otherwise it seeds the builder with the key and context,
     * adding the class only when it is non-empty.
     */
    protected EditorFragmentBuilder createEditorBuilder(Class<? extends ModuleEditorFragment> fragmentClass) {
        if (key == null) {
            return null;
        }
        EditorFragmentBuilder builder = fragment.getEditorFragment(fragmentClass)
                .putString(ARG_PREF_KEY, key)
                .putString(ARG_PREF_CONTEXT, prefContext);
        if (!TextUtils.isEmpty(prefClass)) {
            builder.putString(ARG_PREF_CLASS, prefClass);
        }
        return builder;
    }

    /**
     * Gets globals.
     *
     * @param globalType the global type
     * @return the globals
     */
    protected GlobalVar[] getGlobals(GlobalType globalType) {
        return this.fragment.getGlobals(globalType);
    }

    /**
     * Gets the string value of the given key
     *
     * @param key the key
     * @return the string
     */
    protected final String getStringOrEmpty(String key) {
        return (key != null) ? fragment.getString(key) : "";
    }

    /**
     * false when the layout has no checkbox.
     */
    public final boolean isChecked() {
        return checkBox != null && checkBox.isChecked();
    }

    /**
     * Receives the id of the tapped view, such as the value view or any subclass button registered
     * with this listener.
     */
    protected abstract void onAction(int id);

    /**
     * A locked preference swallows every tap; otherwise changeListener hears onPreferenceCleared
     * before the tap is routed, and global mode takes precedence over formula.
     */
    @Override
    public final void onClick(View v) {
        if (lockedActive) {
            return;
        }

        v.toString();

        if (changeListener != null) {
            changeListener.onPreferenceCleared(this);
        }

        if (globalActive) {
            applyGlobalType();
        } else if (formulaActive) {
            openFormulaEditor();
        } else {
            onAction(v.getId());
        }
    }

    /**
     * Toggling fires checkedChangeListener, so the change is reported; returning true consumes the
     * long press.
     */
    @Override
    public final boolean onLongClick(View v) {
        if (checkBox != null) {
            checkBox.toggle();
        }
        return true;
    }

    /**
     * Overrides the context and class put by createEditorBuilder: global contexts become
     * PREF_CONTEXT_GLOBAL_FORMULA, and an empty prefClass is replaced by getFormulaTip.
     */
    protected void openFormulaEditor() {
        createEditorBuilder(ExpressionEditorFragment.class)
                .preview()
                .putString(ARG_PREF_CONTEXT, (PREF_CONTEXT_GLOBAL.equals(prefContext))
                        ? PREF_CONTEXT_GLOBAL_FORMULA : PREF_CONTEXT_FORMULA)
                .putString(ARG_PREF_CLASS, TextUtils.isEmpty(prefClass)
                        ? getFormulaTip() : prefClass)
                .show();
    }

    /**
     * Default does nothing; subclasses override it to offer a global picker, as NumberPreference
     * does through showGlobalDialog.
     */
    protected void applyGlobalType() {
    }

    protected final boolean isOnRoot() {
        return fragment.isOnRoot();
    }

    /**
     * Only a GlobalRListPrefFragment can open folders; for other fragments this is a no-op.
     */
    protected void openFolder(String key) {
        if (fragment instanceof GlobalRListPrefFragment) {
            ((GlobalRListPrefFragment) fragment).openFolder(key);
        }
    }

    /**
     * Does not redraw; it affects only later editor launches and getModuleSectionType.
     */
    public final void setPrefContext(String prefContext) {
        this.prefContext = prefContext;
    }

    /**
     * Redraws only when setValue reports the value was stored.
     */
    public final void setValue(Object value) {
        // With a null key nothing is stored or redrawn.
        if (key != null && fragment.setValue(key, value)) {
            invalidate();
        }
    }

    /**
     * Disabled views are dimmed to 30% opacity; an id missing from the layout is ignored.
     */
    protected final void setViewEnabled(@IdRes int id, boolean enabled) {
        View v = findViewById(id);
        if (v != null) {
            v.setEnabled(enabled);
            v.setAlpha(enabled ? 1f : 0.3f);
        }
    }

    /**
     * Views that are missing or are not ImageViews are left unchanged.
     */
    protected final void setViewIcon(@IdRes int id, IIcon icon) {
        View v = findViewById(id);
        if (v instanceof ImageView) {
            ((ImageView) v).setImageDrawable(ThemeResources.INSTANCE.createIcon(icon, getContext()));
        }
    }

    /**
     * The listener is detached while checking, so programmatic changes are not reported to
     * changeListener, then reattached before the redraw.
     */
    @SuppressWarnings("unchecked")
    public final T setChecked(boolean checked) {
        if (checkBox != null) {
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(checked);
            checkBox.setOnCheckedChangeListener(checkedChangeListener);
            invalidate();
        }

        return (T) this;
    }

    /**
     * A null or empty description hides the description view.
     */
    public T setDescription(@Nullable String description) {
        int descriptionId = R.id.description;
        findViewById(descriptionId).setVisibility(StringUtils.isEmpty(description) ? GONE : VISIBLE);
        ((TextView) findViewById(descriptionId)).setText(description);
        return (T) this;
    }


    /**
     * invalidate applies this flag to the drag handle's visibility.
     */
    @SuppressWarnings("unchecked")
    public final T setDraggable(boolean draggable) {
        this.draggable = draggable;
        invalidate();
        return (T) this;
    }

    /**
     * The string resource is resolved once, here, not at launch time.
     */
    @SuppressWarnings("unchecked")
    public final T setPrefClass(@StringRes int prefClass) {
        this.prefClass = getResources().getString(prefClass);
        return (T) this;
    }

    public final T setIconRes(@DrawableRes int id) {
        this.iconView.setImageDrawable(ThemeResources.INSTANCE.getDrawable(id, getContext()));
        return (T) this;
    }
}
