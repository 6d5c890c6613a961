package org.lansaza.lib.editor.expression.samples;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import org.lansaza.lib.AppResources.StringIds;
import org.lansaza.lib.utils.ThemeResources;

/**
 * Entry card for favorite formulas; LoadSampleListTask always adds it first, ahead of the bbcode,
 * function and package entries.
 */
class FavoritesSample extends BaseSample {
    FavoritesSample(@NonNull Context context) {
        super(context.getString(StringIds.editor_text_function_faves),
              context.getString(StringIds.editor_text_function_faves_desc), -3);
    }

    @Override
    public Drawable getIcon(Context context) {
        return ThemeResources.INSTANCE.createIcon(CommunityMaterial.Icon.cmd_star, context);
    }

    @Override
    public Uri getUri() {
        return FormulaSample.getFavesUri();
    }
}
