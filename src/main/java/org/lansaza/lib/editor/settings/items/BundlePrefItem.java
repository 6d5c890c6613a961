package org.lansaza.lib.editor.settings.items;

import android.os.Bundle;

import androidx.annotation.NonNull;

import java.util.List;

import org.lansaza.lib.editor.preference.TextPreference;
import org.lansaza.lib.editor.settings.BaseRListPrefFragment;
import org.lansaza.lib.utils.RequestCodes;

/**
 * Preference item that shows a {@link TextPreference}.
 */
public class BundlePrefItem extends PrefItem<BundlePrefItem, TextPreference> {

    /**
     * Type id taken from RequestCodes.nextCode() once, when the class loads.
     */
    private static final int TYPE_BUNDLE = RequestCodes.nextCode();

    /**
     * Stays null until the first putExtra(), and is passed as null to setConstants() in that case.
     */
    private Bundle extras;
    private boolean dismissible = false;
    private boolean multiline = false;

    public BundlePrefItem(@NonNull BaseRListPrefFragment fragment,
                          @NonNull String key) {
        super(fragment, key);
        // Visible but not highlighted by default.
        setVisible(true);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void bindExtras(PrefViewHolder preferenceViewHolder, List<Object> list) {
        TextPreference preference = (TextPreference) preferenceViewHolder.getPreference();
        // The dismissible flag is passed to setBbcode() and multiline to setRaw().
        preference
                .setBbcode(dismissible)
                .setRaw(multiline)
                .setConstants(extras);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @NonNull
    public TextPreference createPreferenceView() {
        return newPrefBuilder().createTextPreference(getKey());
    }

    /**
     * It mimics {@link android.os.Bundle#putInt(String, int)} and stores an integer value
     * inside the bundle which will be passed to the view upon binding.
     */
    public BundlePrefItem putExtra(String key, int value) {
        if (extras == null) {
            extras = new Bundle();
        }
        // Putting the same key again replaces the earlier value.
        extras.putInt(key, value);
        return this;
    }

    /**
     * Sets the multiline flag passed to the view
     */
    public BundlePrefItem setMultiline(boolean multiline) {
        this.multiline = multiline;
        return this;
    }

    /**
     * Sets the dismissible flag passed to the view
     */
    public BundlePrefItem setDismissible() {
        this.dismissible = true;
        return this;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getType() {
        return TYPE_BUNDLE;
    }

}
