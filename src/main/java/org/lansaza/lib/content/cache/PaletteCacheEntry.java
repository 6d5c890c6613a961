/*
 * Holds a Palette as a cache entry that goes to the fallback cache, counts as a fixed 1024 bytes
 * and is never released by recycling.
 */
package org.lansaza.lib.content.cache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.palette.graphics.Palette;

import org.lansaza.lib.content.source.ContentSource;

public class PaletteCacheEntry extends CacheEntry<androidx.palette.graphics.Palette> {

    private final Palette palette;

    private PaletteCacheEntry(PaletteCacheEntry.PaletteBuilder builder) {
        super(builder);
        this.palette = PaletteBuilder.getPalette(builder);
    }

    /**
     * Returning false routes this entry into MemoryCacheManager's 5 MB fallback cache.
     */
    @Override
    public boolean isCacheable() {
        return false;
    }

    /**
     * A flat estimate, so the fallback cache fits about 5,120 palettes when it holds nothing else.
     */
    @Override
    public int sizeBytes() {
        return 1024;
    }

    /**
     * Returning false leaves the entry unloaded, so getValue keeps returning the palette after
     * eviction.
     */
    @Override
    public boolean recycle() {
        return false;
    }

    @Override
    @Nullable
    public Palette getValue() {
        return palette;
    }

    final public static class PaletteBuilder extends CacheEntryBuilder<PaletteBuilder, Palette> {

        private final Palette palette;

        public PaletteBuilder(@NonNull ContentSource source, @Nullable Palette palette) {
            super(source);
            this.palette = palette;
        }

        static Palette getPalette(PaletteBuilder builder) {
            return builder.palette;
        }

        public PaletteCacheEntry build() {
            return new PaletteCacheEntry(this);
        }

    }
}
