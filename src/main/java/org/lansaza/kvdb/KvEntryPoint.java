package org.lansaza.kvdb;

import org.jetbrains.annotations.NotNull;

/**
 * Exposes both DAOs from the dependency graph to callers without constructor injection.
 */
@dagger.hilt.b_2
@dagger.hilt.e_2(b4.a_2.class)
public interface KvEntryPoint {
  @NotNull
  EntryDao entryDao();

  @NotNull
  LruDao lruDao();
}
