/*
 * Turns a loaded bitmap into an androidx Palette and caches it as a PaletteCacheEntry.
 * createFromSource gets the bitmap from loadBitmap, generates the palette, recycles the bitmap and
 * hands the palette to createEntry. When createEntry is given null, it substitutes a one-colour
 * white palette.
 */
package org.lansaza.lib.content.request;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.palette.graphics.Palette;

import java.util.ArrayList;
import java.util.List;

import org.lansaza.lib.content.cache.PaletteCacheEntry;
import org.lansaza.lib.content.source.ContentSource;

public class PaletteRequest extends BaseBitmapRequest<Palette, PaletteCacheEntry, PaletteRequest> {
    public final static int MAX_SIZE = 1024;

    protected PaletteRequest(@NonNull Context context, PaletteRequestBuilder builder) {
        super(context, builder);
    }

    /**
     * Builds a palette from one opaque white swatch with population 1, so entries built by
     * createEntry never hold a null palette.
     */
    private Palette emptyPalette() {
        List<Palette.Swatch> list = new ArrayList<>();
        list.add(new Palette.Swatch(0xFFFFFFFF, 1));
        return new Palette.Builder(list).generate();
    }

    @Override
    @NonNull
    protected PaletteCacheEntry createEntry(
            @NonNull ContentSource source, @Nullable Palette outputValue) {
        return new PaletteCacheEntry.PaletteBuilder(source, outputValue == null ? emptyPalette() : outputValue).build();
    }

    @Override
    @NonNull
    protected PaletteCacheEntry createFromSource(@NonNull Context context, @NonNull ContentSource source) throws Exception {
        Bitmap input = loadBitmap(context, source);
        Palette.Builder builder = new Palette.Builder(input);
        // Allows up to 32 colours. An area of 0 turns off Palette's downscaling, so every pixel of
        // the bitmap is analysed.
        Palette palette = builder.maximumColorCount(32).resizeBitmapArea(0).generate();
        try {
            // Recycling has to come after generate, which reads the pixels. Any exception here is
            // ignored so the palette is still returned.
            input.recycle();
        } catch (Exception ignore) {
        }

        return createEntry(source, palette);
    }

    @Override
    @NonNull
    protected Class<PaletteCacheEntry> getCacheClass() {
        return PaletteCacheEntry.class;
    }

    @Override
    @NonNull
    protected Class<Palette> getOutputClass() {
        return Palette.class;
    }

    public static class PaletteRequestBuilder extends BitmapRequestBuilder<
            PaletteRequestBuilder,
            Palette,
            PaletteRequest> {

        protected PaletteRequestBuilder(@NonNull RequestManager manager, @NonNull String key) {
            super(manager, key);
        }

        @Override
        protected PaletteRequest createRequest(@NonNull Context context) {
            return new PaletteRequest(context, this);
        }
    }
}
