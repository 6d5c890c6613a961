package org.lansaza.lib.editor.settings.items;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.AnyRes;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.lansaza.lib.R;
import org.lansaza.lib.editor.preference.BasePreference;
import org.lansaza.lib.editor.preference.PreferenceFactory;
import org.lansaza.lib.editor.preference.SettingsItemFilter;
import org.lansaza.lib.editor.settings.BaseRListPrefFragment;

/**
 * Base class for all preference items. Children provide the preference view through
 * {@link #createPreferenceView()}.
 */
public abstract class PrefItem<T extends PrefItem, X extends BasePreference> extends com.mikepenz.fastadapter.items.AbstractItem<PrefItem, PrefItem.PrefViewHolder>
        implements com.mikepenz.fastadapter_extensions.drag.IExtendedDraggable<T, RecyclerView.ViewHolder, PrefItem> {

    /**
     * Payload marker: when a bind's payloads contain it, only invalidate() runs and the other
     * bound fields are left as they were.
     */
    public static final String VALUE_CHANGED = "value_changed";
    /**
     * Set as the preference's listener at the end of every bind, and used to build preference
     * views.
     */
    private final BaseRListPrefFragment fragment;
    private final String key;

    private androidx.recyclerview.widget.ItemTouchHelper touchHelper;

    /**
     * Defaults to false; subclasses that should show call setVisible(true) in their constructor.
     */
    private boolean visible = false;
    private boolean highlighted = false;
    private boolean checked = false;
    private SettingsItemFilter visibilityRule = null;
    private boolean draggable = false;
    private boolean restartRequired = false;

    /**
     * Zero means no summary resource; hasSummary() and the bind step both test for 0.
     */
    @AnyRes
    private int summaryResId = 0;
    private String summary = null;
    private String value = null;
    @StringRes
    private int formulaTipResId = 0;
    private com.mikepenz.iconics.typeface.IIcon icon = null;

    public PrefItem(@NonNull BaseRListPrefFragment fragment, @NonNull String key) {
        this.fragment = fragment;
        this.key = key;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final PrefViewHolder getViewHolder(@NonNull View view) {
        return new PrefViewHolder(view);
    }

    /**
     * Returns true if an icon has been provided
     */
    public final boolean hasIcon() {
        return icon != null;
    }

    /**
     * Returns true if a CharSequence or a Resource id has been provided
     */
    public final boolean hasSummary() {
        // The two summary setters clear each other, so at most one of these is set at a time.
        return summaryResId != 0 || summary != null;
    }

    /**
     * Returns if current element passes any visibility rule defined
     */
    public final boolean passesVisibilityRule() {
        // A null rule always passes.
        return visibilityRule == null || visibilityRule.matches(this);
    }

    /**
     * Bind any available extra binding on child classes
     */
    protected void bindExtras(@SuppressWarnings("unused") PrefViewHolder preferenceViewHolder, @SuppressWarnings("unused") List<Object> list) {

    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void unbindView(@NonNull PrefViewHolder preferenceViewHolder) {
        // Detach the listener before the holder is released so a reused view stops reporting to
        // this item's fragment.
        BasePreference preference = preferenceViewHolder.getPreference();
        if (preference != null) {
            preference.setChangeListener(null);
        }
        super.unbindView(preferenceViewHolder);
    }

    /**
     * Sets a persistent value to be binded to this item
     */
    @SuppressWarnings("unchecked")
    public final T setValue(String value) {
        // Applied to the view only on a full bind, not on a VALUE_CHANGED bind.
        this.value = value;
        return (T) this;
    }

    /**
     * Sets a visibility rule to be applied before showing this item
     *
     * @param rule the rule
     */
    @SuppressWarnings("unchecked")
    public final T setVisibilityRule(SettingsItemFilter rule) {
        this.visibilityRule = rule;
        return (T) this;
    }

    /**
     * Assigns a string resource as the tip the formula editor shows for this item
     */
    @SuppressWarnings("unchecked")
    public final T setFormulaTipResId(@StringRes int formulaTipResId) {
        this.formulaTipResId = formulaTipResId;
        return (T) this;
    }

    /**
     * Assigns an icon
     */
    @SuppressWarnings("unchecked")
    public final T setIcon(com.mikepenz.iconics.typeface.IIcon icon) {
        this.icon = icon;
        return (T) this;
    }

    /**
     * Marks this preference for being draggable
     */
    @SuppressWarnings("unchecked")
    public final T setDraggable() {
        this.draggable = true;
        return (T) this;
    }

    /**
     * Marks this preference as a preference that once is set, a restart of the application will be
     * required
     */
    @SuppressWarnings("unchecked")
    public final T markRestartRequired() {
        this.restartRequired = true;
        return (T) this;
    }

    /**
     * Sets state as "checked"
     */
    @Override
    @SuppressWarnings("unchecked")
    public final T withSetSelected(boolean checked) {
        this.checked = checked;
        return (T) this;
    }

    /**
     * Sets if this element should be highlighted or not
     *
     * @param highlighted true-false
     */
    @SuppressWarnings("unchecked")
    public final T setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
        return (T) this;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean isSelected() {
        return checked;
    }

    /**
     * Makes this element to be visible or not on the list
     *
     * @param visible true-false
     */
    @SuppressWarnings("unchecked")
    public final T setVisible(boolean visible) {
        this.visible = visible;
        return (T) this;
    }

    /**
     * Sets a resource as summary
     */
    @SuppressWarnings("unchecked")
    public final T setSummaryResId(int summaryResId) {
        // Clear the string so only the resource summary is bound.
        this.summary = null;
        this.summaryResId = summaryResId;
        return (T) this;
    }

    /**
     * Sets a CharSequence as summary
     */
    @SuppressWarnings("unchecked")
    public final T setSummary(String summary) {
        // Clear the resource id so only the string summary is bound.
        this.summaryResId = 0;
        this.summary = summary;
        return (T) this;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final T withTouchHelper(androidx.recyclerview.widget.ItemTouchHelper touchHelper) {
        this.touchHelper = touchHelper;
        //noinspection unchecked
        return (T) this;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View createView(Context ctx, @Nullable ViewGroup parent) {
        View view = createPreferenceView();
        // Full list width, height set by content.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final int getLayoutRes() {
        // Final, so every subclass shares this layout id.
        return R.layout.kw_preference_value;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void bindView(@NonNull PrefViewHolder holder, @NonNull List<Object> payloads) {
        BasePreference preference = holder.getPreference();
        // Listener is off while fields are pushed to the view, so those setters cannot reach the
        // fragment; it is reattached at the end.
        preference.setChangeListener(null);
        super.bindView(holder, payloads);
        // Partial bind only refreshes the view; bindExtras() does not run.
        if (payloads.contains(VALUE_CHANGED)) {
            preference.invalidate();
        } else {
            // A restart-required item is always bound as disabled.
            preference.setEnabled(!restartRequired && isEnabled());
            preference.setKey(key);
            if (value != null) {
                preference.setValue(value);
            }
            if (summaryResId != 0) {
                preference.setTitleRes(summaryResId);
            }
            if (summary != null) {
                preference.setTitle(summary);
            }
            if (icon != null) {
                preference.setIcon(icon);
            }
            // The tip is the formula editor's hint in place of the default one.
            if (formulaTipResId != 0) {
                preference.setPrefClass(formulaTipResId);
            }
            preference.setChecked(checked);
            if (draggable) {
                com.mikepenz.fastadapter_extensions.utilities.DragDropUtil.bindDragHandle(holder, this);
            }
            // Runs after the generic fields on every full bind.
            bindExtras(holder, payloads);
        }
        preference.setChangeListener(this.fragment);
    }

    public boolean isDraggable() {
        return draggable;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final T withIsDraggable(boolean draggable) {
        this.draggable = draggable;
        return (T) this;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final View getDragView(RecyclerView.ViewHolder vh) {
        if (vh instanceof PrefViewHolder) {
            return ((PrefViewHolder) vh).getPreference().getDragView();
        }
        // Other holder types have no drag view.
        return null;
    }

    @NonNull
    public abstract X createPreferenceView();

    protected final Context getHostContext() {
        return fragment.getContext();
    }

    @Override
    public final androidx.recyclerview.widget.ItemTouchHelper getTouchHelper() {
        return touchHelper;
    }

    @NonNull
    protected final PreferenceFactory newPrefBuilder() {
        return new PreferenceFactory(fragment, null);
    }

    public final String getKey() {
        return key;
    }

    protected static class PrefViewHolder extends RecyclerView.ViewHolder {

        public PrefViewHolder(View itemView) {
            super(itemView);
        }

        protected BasePreference getPreference() {
            // Holds because createView() makes the item view from createPreferenceView(), which returns a
            // BasePreference.
            return (BasePreference) itemView;
        }
    }

}
