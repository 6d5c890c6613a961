/*
 * Wraps a nullable string array as a cache entry that reports itself as not cacheable and not
 * recyclable. Its size is the total character count of the elements, computed once when the entry
 * is built.
 */
package org.lansaza.lib.content.cache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.lansaza.lib.content.source.ContentSource;

/**
 * A CacheEntry which contains an array of string
 */
public class StringArrayEntry extends CacheEntry<String[]> {

    private final String[] values;
    private final int totalLength;

    private StringArrayEntry(@NonNull Builder builder) {
        super(builder);
        values = builder.value;
        // Sums the lengths of all elements, so {"ab", "cde"} gives 5. A null array leaves the
        // total at 0.
        int result = 0;
        if (values != null) {
            for (String line : values) {
                result += line.length();
            }
        }
        totalLength = result;
    }

    @Override
    public boolean isCacheable() {
        return false;
    }

    @Override
    public int sizeBytes() {
        // Returns a character count, not an encoded byte count.
        return totalLength;
    }

    @Override
    public boolean recycle() {
        return false;
    }

    @Nullable
    @Override
    public String[] getValue() {
        return values;
    }

    /**
     * Carries the source and array into the private constructor; build() is the only way to create
     * an entry.
     */
    public static final class Builder extends CacheEntryBuilder<Builder, String[]> {
        private final String[] value;

        public Builder(@NonNull ContentSource src, @Nullable String[] value) {
            super(src);
            this.value = value;
        }

        public StringArrayEntry build() {
            return new StringArrayEntry(this);
        }
    }
}
