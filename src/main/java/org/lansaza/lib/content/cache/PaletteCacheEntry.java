package org.lansaza.lib.content.cache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.palette.graphics.b_2;

import org.lansaza.lib.content.source.ContentSource;

/**
 * Not cacheable, so it lives in the fallback cache at a flat 1024-byte charge.
 */
public class PaletteCacheEntry extends CacheEntry<androidx.palette.graphics.b_2> {

    private final b_2 palette;

    private PaletteCacheEntry(PaletteCacheEntry.PaletteBuilder builder) {
        super(builder);
        this.palette = PaletteBuilder.getPalette(builder);
    }

    @Override
    public boolean isCacheable() {
        return false;
    }

    @Override
    public int sizeBytes() {
        return 1024;
    }

    @Override
    public boolean recycle() {
        // Returns false, so the palette is never marked as released and stays returned by
        // getValue.
        return false;
    }

    @Override
    @Nullable
    public b_2 getValue() {
        return palette;
    }

    final public static class PaletteBuilder extends CacheEntryBuilder<PaletteBuilder, b_2> {

        private final b_2 palette;

        public PaletteBuilder(@NonNull ContentSource source, @Nullable b_2 palette) {
            super(source);
            this.palette = palette;
        }

        static b_2 getPalette(PaletteBuilder builder) {
            return builder.palette;
        }

        public PaletteCacheEntry build() {
            return new PaletteCacheEntry(this);
        }

    }
}
