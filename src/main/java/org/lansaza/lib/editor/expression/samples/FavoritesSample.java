/*
 * Supplies the favorites entry for the sample list. Its text comes from string resources, its icon
 * is a themed star glyph, and choosing it resolves to the favorites URI that FormulaSample
 * provides.
 */
package org.lansaza.lib.editor.expression.samples;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial;

import org.lansaza.lib.R;
import org.lansaza.lib.utils.ThemeResources;

class FavoritesSample extends BaseSample {
    FavoritesSample(@NonNull Context context) {
        // Passes -3 as BaseSample's third argument, the lowest value among the entries in this
        // package.
        super(context.getString(R.string.editor_text_function_faves),
              context.getString(R.string.editor_text_function_faves_desc), -3);
    }

    @Override
    public Drawable getIcon(Context context) {
        return ThemeResources.INSTANCE.createIcon(CommunityMaterial.Icon2.cmd_star, context);
    }

    @Override
    public Uri getUri() {
        return FormulaSample.getFavesUri();
    }
}
