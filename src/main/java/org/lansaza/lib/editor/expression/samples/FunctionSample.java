/*
 * Wraps one documented expression function as a sample entry. The title and description come from
 * the function, and the link is a URI built from the function's name.
 */
package org.lansaza.lib.editor.expression.samples;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import org.lansaza.lib.R;
import org.lansaza.lib.parser.functions.DocumentedFunction;
import org.lansaza.lib.utils.ThemeResources;

public class FunctionSample extends BaseSample {

    private final DocumentedFunction function;

    FunctionSample(Context context, DocumentedFunction function) {
        super(function.getTitle(context), function.getDescription(context), -1);
        this.function = function;
    }

    @Override
    public Drawable getIcon(Context context) {
        // VectorDrawableCompat.create returns null when the resource cannot be loaded; the tint
        // step is then skipped and null is returned as the icon.
        Drawable drawable = VectorDrawableCompat.create(context.getResources(), function.getIconRes(), null);
        if (drawable != null) {
            ThemeResources resources = ThemeResources.INSTANCE;
            // Tints the icon with the color of the current theme's kustomIcons attribute.
            drawable.setTint(resources.getThemeColor(context, R.attr.kustomIcons));
        }
        return drawable;
    }

    @Override
    public Uri getUri() {
        return FormulaSample.getFunctionUri(function.getName());
    }
}
