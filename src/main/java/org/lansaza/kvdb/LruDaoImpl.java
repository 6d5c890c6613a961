/*
 * Reads and writes kv_lru, the per-module day table that EntryDao's deletion orders by. Each
 * override packs its arguments into a small Function1 (LruInsertCall, LruDaySinceQuery or
 * LruAllQuery) that DBUtil invokes with a connection. The read callbacks call the static query
 * methods. The insert callback goes through insertLru to the private method that uses the shared
 * adapter.
 */
package org.lansaza.kvdb;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Room-style implementation of LruDao. Reads pass true, false to DBUtil.performSuspending and the
 * write passes false, true.
 */
public final class LruDaoImpl implements LruDao {
    /**
     * Handed to every DBUtil call; nothing in this class closes it.
     */
    private final RoomDatabase database;
    /**
     * Created once per DAO; insertLruInternal reuses it for every insert.
     */
    private final androidx.room.EntityInsertAdapter<KVLru> insertionAdapterOfKVLru;

    public LruDaoImpl(@NonNull RoomDatabase db) {
        this.database = db;
        this.insertionAdapterOfKVLru = new androidx.room.EntityInsertAdapter<KVLru>() {
            @Override
            @NonNull
            protected String createQuery() {
                // With OR REPLACE, a row that clashes with an existing key overwrites the old row
                // instead of failing, so repeating an insert for the same row acts as an update.
                return "INSERT OR REPLACE INTO `kv_lru` (`module`,`day_since_epoch`) VALUES (?,?)";
            }

            @Override
            protected void bind(@NonNull androidx.sqlite.SQLiteStatement statement, @NonNull KVLru value) {
                // Placeholder order must match the column list in createQuery(): module first, then
                // day_since_epoch.
                if (value.getModule() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindText(1, value.getModule());
                }
                // day_since_epoch is bound as a long with no null check; only module can be bound
                // as NULL.
                statement.bindLong(2, value.getDaySinceEpoch());
            }
        };
    }

    // Lets the insert callback reach the private insert.
    public static Unit insertLru(LruDaoImpl dao, KVLru lru, androidx.sqlite.SQLiteConnection db) {
        return dao.insertLruInternal(lru, db);
    }

    private Unit insertLruInternal(KVLru lru, androidx.sqlite.SQLiteConnection db) {
        // Runs on the connection from DBUtil, inside the transaction that the insert override
        // asked for.
        this.insertionAdapterOfKVLru.insert(db, lru);
        return Unit.INSTANCE;
    }

    @Override
    public Object insert(final KVLru lru, Continuation<? super Unit> $completion) {
        // The flags false, true ask for a writable connection inside a transaction.
        return androidx.room.util.DBUtil.performSuspending(this.database, false, true, new LruInsertCall(this, lru), $completion);
    }

    @Override
    public Object getDaySinceEpoch(final String module, Continuation<? super Integer> $completion) {
        // Completes with the module's day, or null when the module has no row.
        return androidx.room.util.DBUtil.performSuspending(this.database, true, false, new LruDaySinceQuery(module), $completion);
    }

    @Override
    public Object getAll(Continuation<? super List<KVLru>> $completion) {
        return androidx.room.util.DBUtil.performSuspending(this.database, true, false, new LruAllQuery(), $completion);
    }

    /**
     * Returns the stored day as an Integer; for example, a stored 200 comes back as 200. A null
     * module matches nothing because = NULL is never true, so the result is null, and a stored
     * NULL day also gives null. The catch closes the statement and rethrows, so the statement is
     * closed on every path.
     */
    public static Integer queryDaySinceEpoch(String module, androidx.sqlite.SQLiteConnection db) {
        Integer _result = null;
        androidx.sqlite.SQLiteStatement _stmt = db.prepare("SELECT day_since_epoch FROM kv_lru WHERE module = ?");
        try {
            if (module == null) {
                _stmt.bindNull(1);
            } else {
                _stmt.bindText(1, module);
            }
            // Only the first row is read, and the int cast narrows the stored long.
            if (_stmt.step() && !_stmt.isNull(0)) {
                _result = Integer.valueOf((int) _stmt.getLong(0));
            }
            _stmt.close();
            return _result;
        } catch (Throwable th) {
            _stmt.close();
            throw th;
        }
    }

    /**
     * Returns every kv_lru row in no defined order, or an empty list when the table is empty.
     */
    public static List queryAll(androidx.sqlite.SQLiteConnection db) {
        androidx.sqlite.SQLiteStatement _stmt = db.prepare("SELECT * FROM kv_lru");
        try {
            int _cursorIndexOfModule = androidx.room.util.SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "module");
            int _cursorIndexOfDaySinceEpoch = androidx.room.util.SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "day_since_epoch");
            ArrayList<KVLru> _result = new ArrayList<>();
            while (_stmt.step()) {
                String _tmpModuleField = _stmt.isNull(_cursorIndexOfModule) ? null : _stmt.getText(_cursorIndexOfModule);
                // The day is narrowed from long to int for KVLru's constructor.
                _result.add(new KVLru(_tmpModuleField, (int) _stmt.getLong(_cursorIndexOfDaySinceEpoch)));
            }
            return _result;
        } finally {
            _stmt.close();
        }
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public static List<Class<?>> getRequiredConverters() {
        // No type converters are needed. The raw EMPTY_LIST is why the unchecked warning is
        // suppressed.
        return Collections.EMPTY_LIST;
    }
}
