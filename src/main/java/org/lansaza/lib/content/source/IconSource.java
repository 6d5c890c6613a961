package org.lansaza.lib.content.source;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.typeface.IIcon;

import org.lansaza.lib.KContext;

public class IconSource extends EmptySource<Drawable> {

    /**
     * Draws nothing and reports a 1x1 intrinsic size.
     */
    public static class EmptyDrawable extends Drawable {

        @Override
        public void draw(@NonNull Canvas canvas) {
        }

        @Override
        public void setAlpha(int alpha) {

        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {

        }

        @Override
        public int getOpacity() {
            return 0;
        }

        @Override
        public int getIntrinsicWidth() {
            return 1;
        }

        @Override
        public int getIntrinsicHeight() {
            return 1;
        }
    }

    private final Drawable icon;

    public IconSource(@Nullable KContext ctx, @NonNull IIcon icon) {
        super("drawable");

        // A null context, or one that is not queueing, gets the EmptyDrawable instead of a built
        // icon.
        if (ctx != null && ctx.isQueueing()) {
            IconicsDrawable ico = new IconicsDrawable(ctx.getApplicationContext());
            ico.setIcon(icon);
            ico.setColorList(android.content.res.ColorStateList.valueOf(Color.LTGRAY));
            ico.setPaddingPx(2);
            ico.setBackgroundColorList(android.content.res.ColorStateList.valueOf(Color.BLACK));
            ico.setSizeXPx(48);
            ico.setSizeYPx(48);

            this.icon = ico;
        } else {
            this.icon = new EmptyDrawable();
        }
    }

    @NonNull
    @Override
    public Class<Drawable> getOutputType() {
        return Drawable.class;
    }

    @Override
    protected Drawable fetch(@NonNull Context context, @NonNull SourceOptions opts) {
        // The same Drawable instance is returned on every load, so state changes made by one user
        // are seen by all.
        return icon;
    }
}
