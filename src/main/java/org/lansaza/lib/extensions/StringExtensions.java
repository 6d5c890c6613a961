package org.lansaza.lib.extensions;

import org.jetbrains.annotations.Nullable;

import org.lansaza.lib.KFile;

public final class StringExtensions {
    public static final boolean hasText(@Nullable String str) {
        // The result comes wholly from normalizeSegment; no check is made here.
        return KFile.FACTORY.normalizeSegment(str);
    }
}
