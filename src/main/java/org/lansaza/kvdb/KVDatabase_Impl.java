/*
 * Implements the Room database for kv_entries and kv_lru. It builds the invalidation tracker over
 * both tables and supplies the open delegate that creates, drops and validates the schema. The
 * same delegate hooks invalidation tracking to the connection in onOpen. It also creates one DAO
 * of each kind per database instance on first request. Both getters use double-checked locking
 * over volatile fields so concurrent callers share a single instance.
 */
package org.lansaza.kvdb;

import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;

import androidx.annotation.NonNull;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenDelegate;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class KVDatabase_Impl
extends KVDatabase {
    /**
     * Volatile so a DAO stored inside the synchronized block is seen by other threads on the
     * unlocked fast-path read.
     */
    private volatile EntryDao kvDao;
    private volatile LruDao lruDao;

    @Override
    @NonNull
    protected InvalidationTracker createInvalidationTracker() {
        // Neither shadow tables nor views exist, so both maps are empty and only the two base
        // tables are observed.
        HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, new String[]{"kv_entries", "kv_lru"});
    }

    @Override
    public void clearAllTables() {
        // The false flag declares no foreign keys, matching the empty foreign-key sets checked in
        // onValidateSchema.
        super.performClear(false, new String[]{"kv_entries", "kv_lru"});
    }

    @Override
    @NonNull
    protected RoomOpenDelegate createOpenDelegate() {
        // Version 1 matches the @Database version; the first string is the same identity hash that
        // createAllTables writes into room_master_table.
        return new RoomOpenDelegate(1, "36c44a94db2585dfcaff2a15fff47b82", "c7e3d3264b8330a1668f382b7095e55c"){

            @Override
            public void createAllTables(@NonNull SQLiteConnection connection) {
                // The composite key (module, name, ts) lets one name keep several values per
                // module, one per timestamp; a repeated triple conflicts.
                SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `kv_entries` (`module` TEXT NOT NULL, `name` TEXT NOT NULL, `value` TEXT NOT NULL, `ts` INTEGER NOT NULL, PRIMARY KEY(`module`, `name`, `ts`))");
                // Keyed by module alone, so each module holds at most one day_since_epoch row.
                SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `kv_lru` (`module` TEXT NOT NULL, `day_since_epoch` INTEGER NOT NULL, PRIMARY KEY(`module`))");
                SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE keeps a single row with id 42, so re-running creation
                // overwrites the stored identity hash instead of adding a row.
                SQLite.execSQL(connection, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '36c44a94db2585dfcaff2a15fff47b82')");
            }

            @Override
            public void dropAllTables(@NonNull SQLiteConnection connection) {
                SQLite.execSQL(connection, "DROP TABLE IF EXISTS `kv_entries`");
                SQLite.execSQL(connection, "DROP TABLE IF EXISTS `kv_lru`");
            }

            @Override
            public void onCreate(@NonNull SQLiteConnection connection) {
            }

            @Override
            public void onOpen(@NonNull SQLiteConnection connection) {
                // Connects the tracker from createInvalidationTracker to the opened connection so
                // later writes to either table can notify observers.
                KVDatabase_Impl.this.internalInitInvalidationTracker(connection);
            }

            @Override
            public void onPreMigrate(@NonNull SQLiteConnection connection) {
            }

            @Override
            public void onPostMigrate(@NonNull SQLiteConnection connection) {
                DBUtil.dropFtsSyncTriggers(connection);
            }

            @Override
            @NonNull
            public RoomOpenDelegate.ValidationResult onValidateSchema(@NonNull SQLiteConnection connection) {
                // The fourth Column argument is the primary-key position: module, name and ts are
                // 1, 2 and 3, and value is 0 (not a key column), matching the CREATE TABLE
                // statement.
                HashMap<String, TableInfo.Column> _columnsKvEntries = new HashMap<String, TableInfo.Column>(4);
                _columnsKvEntries.put("module", new TableInfo.Column("module", "TEXT", true, 1, null, 1));
                _columnsKvEntries.put("name", new TableInfo.Column("name", "TEXT", true, 2, null, 1));
                _columnsKvEntries.put("value", new TableInfo.Column("value", "TEXT", true, 0, null, 1));
                _columnsKvEntries.put("ts", new TableInfo.Column("ts", "INTEGER", true, 3, null, 1));
                HashSet<TableInfo.ForeignKey> _foreignKeysKvEntries = new HashSet<TableInfo.ForeignKey>(0);
                HashSet<TableInfo.Index> _indicesKvEntries = new HashSet<TableInfo.Index>(0);
                TableInfo _infoKvEntries = new TableInfo("kv_entries", _columnsKvEntries, _foreignKeysKvEntries, _indicesKvEntries);
                // Any difference from the live table in columns, types, nullability, key order,
                // foreign keys or indices makes equals false.
                TableInfo _existingKvEntries = TableInfo.read(connection, "kv_entries");
                // A mismatch returns early with both layouts in the message, so Room refuses to
                // open the database and kv_lru is never checked.
                if (!_infoKvEntries.equals(_existingKvEntries)) {
                    return new RoomOpenDelegate.ValidationResult(false, "kv_entries(org.lansaza.kvdb.KVEntry).\n Expected:\n" + _infoKvEntries + "\n" + " Found:\n" + _existingKvEntries);
                }
                // kv_lru expects module as its only key column and day_since_epoch as a non-null,
                // non-key integer.
                HashMap<String, TableInfo.Column> _columnsKvLru = new HashMap<String, TableInfo.Column>(2);
                _columnsKvLru.put("module", new TableInfo.Column("module", "TEXT", true, 1, null, 1));
                _columnsKvLru.put("day_since_epoch", new TableInfo.Column("day_since_epoch", "INTEGER", true, 0, null, 1));
                HashSet<TableInfo.ForeignKey> _foreignKeysKvLru = new HashSet<TableInfo.ForeignKey>(0);
                HashSet<TableInfo.Index> _indicesKvLru = new HashSet<TableInfo.Index>(0);
                TableInfo _infoKvLru = new TableInfo("kv_lru", _columnsKvLru, _foreignKeysKvLru, _indicesKvLru);
                TableInfo _existingKvLru = TableInfo.read(connection, "kv_lru");
                if (!_infoKvLru.equals(_existingKvLru)) {
                    return new RoomOpenDelegate.ValidationResult(false, "kv_lru(org.lansaza.kvdb.KVLru).\n Expected:\n" + _infoKvLru + "\n" + " Found:\n" + _existingKvLru);
                }
                return new RoomOpenDelegate.ValidationResult(true, null);
            }
        };
    }

    @Override
    public EntryDao getKvDao() {
        // Once the field is set, the DAO is returned without taking the lock.
        if (this.kvDao != null) {
            return this.kvDao;
        }
        KVDatabase_Impl kVDatabase_Impl = this;
        synchronized (kVDatabase_Impl) {
            // Rechecked under the lock so two threads that both passed the first check still
            // create only one KvEntryDaoImpl.
            if (this.kvDao == null) {
                this.kvDao = new KvEntryDaoImpl(this);
            }
            return this.kvDao;
        }
    }

    @Override
    public LruDao getLruDao() {
        if (this.lruDao != null) {
            return this.lruDao;
        }
        KVDatabase_Impl kVDatabase_Impl = this;
        synchronized (kVDatabase_Impl) {
            // Same double-checked pattern as getKvDao, yielding one LruDaoImpl per database.
            if (this.lruDao == null) {
                this.lruDao = new LruDaoImpl(this);
            }
            return this.lruDao;
        }
    }

    @Override
    @NonNull
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Lets Room pair each DAO interface with the converter classes its implementation
        // requires.
        HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(EntryDao.class, KvEntryDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(LruDao.class, LruDaoImpl.getRequiredConverters());
        return _typeConvertersMap;
    }

    @Override
    @NonNull
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
        // No auto-migrations exist at version 1, so this set and the migration list below are both
        // empty.
        return _autoMigrationSpecsSet;
    }

    @Override
    @NonNull
    public List<Migration> getAutoMigrations(@NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
        ArrayList<Migration> _migrations = new ArrayList<Migration>();
        return _migrations;
    }
}
