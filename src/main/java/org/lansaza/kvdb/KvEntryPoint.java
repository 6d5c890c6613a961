/*
 * Hilt entry point on the singleton component that exposes EntryDao and LruDao to code Hilt cannot
 * inject into.
 */
package org.lansaza.kvdb;

import org.jetbrains.annotations.NotNull;

@dagger.hilt.EntryPoint
@dagger.hilt.InstallIn(dagger.hilt.components.SingletonComponent.class)
public interface KvEntryPoint {
  @NotNull
  EntryDao entryDao();

  @NotNull
  LruDao lruDao();
}
