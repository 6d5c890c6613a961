/*
 * Static helpers that turn resource ids into resources for a given Context, with no instances
 * allowed. Color state lists come from ContextCompat, and drawables come from calling j on the
 * object that d0_2.h() returns.
 */
package resources;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.annotation.O_2;
import androidx.annotation.Q_2;
import androidx.annotation.n_2;
import androidx.annotation.v_2;
import androidx.appcompat.widget.d0_2;
import androidx.core.content.ContextCompat;

/**
 * Helpers for loading color state lists and drawables from resource ids.
 */
public final class ResourceHelper {

    // Should never be instantiated
    private ResourceHelper() {
    }

    /**
     * Returns whatever ContextCompat.getColorStateList gives for the id, with no caching or extra
     * checks here.
     */
    public static ColorStateList getColorStateList(@O_2 Context context, @n_2 int id) {
        return ContextCompat.getColorStateList(context, id);
    }

    @Q_2
    public static Drawable getDrawable(@O_2 Context context, @v_2 int drawableId) {
        return d0_2.h().j(context, drawableId);
    }
}
