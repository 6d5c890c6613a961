/*
 * An image view that works as a two-state switch: a click flips the state, the icon is swapped to
 * match and a listener is told of the new state. Its on and off texts, key and icon names come
 * from XML attributes read once in the constructor. getKey and getText let the listener tell which
 * option changed and which label fits the current state.
 */
package org.lansaza.lib.editor.preview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import com.mikepenz.iconics.utils.IconicsDrawableExtensionsKt;
import org.lansaza.lib.R;
import org.lansaza.lib.utils.ThemeResources;

public class PreviewToggleOption extends AppCompatImageView {

    /**
     * Starts unchecked; only setChecked changes it, and only a real change triggers
     * onCheckedChanged.
     */
    private boolean checked = false;
    private String textOn;
    private String textOff;
    private String optionKey;

    /**
     * Single listener; setting a new one replaces the old, and null stops notifications.
     */
    private OnToggleChangedListener toggleListener;
    private com.mikepenz.iconics.IconicsDrawable iconOn;
    private com.mikepenz.iconics.IconicsDrawable iconOff;

    public PreviewToggleOption(Context context) {
        this(context, null);
    }

    public PreviewToggleOption(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads the styled attributes and recycles the TypedArray in finally, even if reading fails.
     * An icon is built only when its name attribute is present, so text-only options keep both
     * icons null.
     */
    public PreviewToggleOption(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setClickable(true);

        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.PreviewToggleOption, 0, 0);
        try {
            textOn = a.getString(R.styleable.PreviewToggleOption_optionTextOn);
            textOff = a.getString(R.styleable.PreviewToggleOption_optionTextOff);
            optionKey = a.getString(R.styleable.PreviewToggleOption_optionKey);
            // Options shown as text (ratio, screens) name no icons
            if (a.getString(R.styleable.PreviewToggleOption_optionIconOn) != null) {
            iconOn = ThemeResources.INSTANCE.createIconFromName(a.getString(R.styleable.PreviewToggleOption_optionIconOn),
                    getContext(), android.R.attr.textColorPrimaryInverse);
            // The icon is then tinted with a fixed colour resource.
            IconicsDrawableExtensionsKt.setColorInt(iconOn, ThemeResources.getColor(getContext(), R.color.kustom_light_primary_text_inverted));
            }

            if (a.getString(R.styleable.PreviewToggleOption_optionIconOff) != null) {
            iconOff = ThemeResources.INSTANCE.createIconFromName(a.getString(R.styleable.PreviewToggleOption_optionIconOff),
                    getContext(), android.R.attr.textColorSecondaryInverse);
            IconicsDrawableExtensionsKt.setColorInt(iconOff, ThemeResources.getColor(getContext(), R.color.kustom_light_secondary_text_inverted));
            }
        } finally {
            a.recycle();
        }

        // Checked starts false, so this shows the off icon when one was named.
        updateIcon();

    }

    /**
     * A checked view without an on icon falls back to the off icon; with neither icon the current
     * drawable is left as it is.
     */
    private void updateIcon() {
        if (isChecked() && iconOn != null) {
            setImageDrawable(iconOn);
        } else if (iconOff != null) {
            setImageDrawable(iconOff);
        }
    }

    /**
     * Updates the icon before notifying, so the listener sees the view already showing its new
     * state.
     */
    protected void onCheckedChanged() {
        updateIcon();
        if (toggleListener != null) {
            toggleListener.onToggleChanged(this, isChecked());
        }
    }

    public String getKey() {
        return optionKey;
    }

    public String getText() {
        return isChecked() ? textOn : textOff;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Toggles before super.performClick, so any click listener run by the superclass sees the new
     * state.
     */
    @Override
    public boolean performClick() {
        toggle();
        return super.performClick();
    }

    /**
     * Setting the same value again does nothing and sends no notification.
     */
    public void setChecked(boolean checked) {
        if (this.checked != checked) {
            this.checked = checked;
            onCheckedChanged();
        }
    }

    public void setOnToggleChangedListener(OnToggleChangedListener toggleListener) {
        this.toggleListener = toggleListener;
    }

    /**
     * Flips the state through setChecked, so the icon and listener are updated as well.
     */
    protected void toggle() {
        setChecked(!checked);
    }

    public interface OnToggleChangedListener {
        void onToggleChanged(PreviewToggleOption view, boolean on);
    }

}
