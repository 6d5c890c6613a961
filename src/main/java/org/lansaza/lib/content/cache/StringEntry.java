/*
 * Wraps a single nullable string as a cache entry that reports itself as not cacheable and not
 * recyclable. Its size is the string's character count, or 0 when the value is null.
 */
package org.lansaza.lib.content.cache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.lansaza.lib.content.source.ContentSource;

/**
 * A CacheEntry which contains a single String
 */
public class StringEntry extends CacheEntry<String> {

    private final String value;

    private StringEntry(@NonNull Builder builder) {
        super(builder);
        value = builder.value;
    }

    @Override
    public boolean isCacheable() {
        return false;
    }

    @Override
    public int sizeBytes() {
        // For "hello" this is 5, whatever the string's encoded byte length would be.
        return value != null ? value.length() : 0;
    }

    @Override
    public boolean recycle() {
        return false;
    }

    @Nullable
    @Override
    public String getValue() {
        return value;
    }

    /**
     * Carries the source and string into the private constructor, so build() is the only way to
     * create an entry.
     */
    public static final class Builder extends CacheEntryBuilder<Builder, String> {
        private final String value;

        public Builder(@NonNull ContentSource src, @Nullable String value) {
            super(src);
            this.value = value;
        }

        public StringEntry build() {
            return new StringEntry(this);
        }
    }
}
