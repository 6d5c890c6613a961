/*
 * Base type for each condition the editor checks before a preset can work. Each one holds a title,
 * description and icon that are resolved once at construction. Subclasses say when the condition
 * applies, whether it holds, how to fix it, and how to turn the fix's result into update flags.
 */
package org.lansaza.lib.editor.validate;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.annotation.WorkerThread;
import com.mikepenz.iconics.typeface.IIcon;

import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.render.Preset;
import org.lansaza.lib.utils.ThemeResources;

public abstract class Requirement {
    private final String title;
    private final String description;
    private final Drawable icon;

    public Requirement(@NonNull Context context, @StringRes int title, @StringRes int description, @DrawableRes int icon) {
        this.title = context.getString(title);
        this.description = context.getString(description);
        this.icon = ThemeResources.INSTANCE.getDrawable(icon, context);
    }

    /**
     * Resolves both string ids and then delegates to the string constructor. The overloads are
     * told apart by whether the icon is an IIcon or a drawable resource id.
     */
    public Requirement(@NonNull Context context, int titleId, int descriptionId, @NonNull IIcon icon) {
        this(context, context.getString(titleId), context.getString(descriptionId), icon);
    }

    public Requirement(@NonNull Context context, @NonNull String title, @NonNull String description, @NonNull IIcon icon) {
        this.title = title;
        this.description = description;
        this.icon = ThemeResources.INSTANCE.createIcon(icon, context);
    }

    /**
     * Called on a background thread while unmet requirements are loaded, so implementations may
     * block.
     */
    @WorkerThread
    public abstract boolean isFulfilled(@NonNull Context ctx);

    public final String getDescription() {
        return description;
    }

    public final Drawable getIcon() {
        return icon;
    }

    /**
     * Serves as the key in ValidationManager's map and as the request code used by fix, so results
     * can be routed back to this requirement.
     */
    public abstract int getId();

    public final String getTitle() {
        return title;
    }

    public abstract boolean isRequired(@NonNull Activity activity, @NonNull Preset preset, boolean writeMode);

    public abstract void fix(@NonNull Activity activity);

    public abstract UpdateFlags onResult(@NonNull Context context, int resultCode, Object data);

    @Override
    public String toString() {
        return getTitle();
    }
}
