/*
 * Builds the BBCode entry of the sample list. Its title and description come from string
 * resources, its icon is a themed bold glyph, and its link is the BBCode URI that FormulaSample
 * supplies.
 */
package org.lansaza.lib.editor.expression.samples;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial;

import org.lansaza.lib.R;
import org.lansaza.lib.utils.ThemeResources;

class BbcodeSample extends BaseSample {

    BbcodeSample(Context context) {
        // Passes -2 as BaseSample's third argument; favorites pass -3, functions -1 and installed
        // packages 100.
        super(context.getString(R.string.editor_text_function_bbcode),
              context.getString(R.string.editor_text_function_bbcode_desc), -2);
    }

    @Override
    public Drawable getIcon(Context context) {
        return ThemeResources.INSTANCE.createIcon(CommunityMaterial.Icon.cmd_format_bold, context);
    }

    @Override
    public Uri getUri() {
        return FormulaSample.getBBCodeUri();
    }
}
