package org.lansaza.lib.content.source;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * A {@link ContentSource} without content of its own, keyed under kuri://empty/
 */
public abstract class EmptySource<OutputType> extends ContentSource<OutputType> {

    protected EmptySource(@NonNull String key) {
        super("kuri://empty/" + key);
    }

    /**
     * Final, so such sources always report content, are never cached, have last-modified 0 and
     * are local.
     */
    @Override
    public final boolean hasContent(@NonNull Context context) {
        return true;
    }

    @Override
    public final boolean isCached(@NonNull Context context) {
        return false;
    }

    @Override
    public final long getLastModified(@NonNull Context context) {
        return 0;
    }

    @Override
    public final boolean isRemote() {
        return false;
    }
}
