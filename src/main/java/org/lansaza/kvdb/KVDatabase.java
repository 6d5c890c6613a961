/*
 * Declares the Room database over the KVEntry and KVLru tables at schema version 1 without an
 * exported schema, exposing EntryDao and LruDao accessors that a subclass implements.
 */
package org.lansaza.kvdb;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import org.jetbrains.annotations.NotNull;

@Database(entities={KVEntry.class, KVLru.class}, version=1, exportSchema=false)
public abstract class KVDatabase
extends RoomDatabase {
    @NotNull
    public abstract EntryDao getKvDao();

    @NotNull
    public abstract LruDao getLruDao();
}
