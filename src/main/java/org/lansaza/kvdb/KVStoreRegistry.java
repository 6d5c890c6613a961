/*
 * Declares module-keyed access: get returns a KVDao and openStore returns a BlockingStore for the
 * named module.
 */
package org.lansaza.kvdb;

import org.jetbrains.annotations.NotNull;

public interface KVStoreRegistry {
    @NotNull
    public KVDao get(@NotNull String module);

    @NotNull
    public BlockingStore openStore(@NotNull String module);
}
