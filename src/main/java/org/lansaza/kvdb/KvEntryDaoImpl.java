/*
 * Stores and reads timestamped rows in kv_entries for the suspending EntryDao API, where each row
 * carries a module, a name, a value and a ts. Reads ask DBUtil for a read-only connection with no
 * transaction, and single writes ask for a writable connection inside a transaction. insertAndTrim
 * and trimTo run inside a full transaction, because their bodies are EntryDao's default methods
 * and may issue several statements. The callback objects receive this DAO or its arguments, and
 * the access* statics lead back to the private helpers. runDeleteOldestRows ties this table to
 * kv_lru, ordering deletions by each module's day_since_epoch.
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
 * Room-style implementation of EntryDao. Each instance method hands a callback to DBUtil on __db,
 * and the static methods run the SQL on the connection they are given.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class KvEntryDaoImpl implements EntryDao {
  // The Room database that every instance method passes to DBUtil; nothing in this class closes
  // it.
  private final RoomDatabase __db;

  // Built once in the constructor and reused by insertInternal for every insert, so the INSERT
  // text and its binding are defined in one place.
  private final androidx.room.EntityInsertAdapter<KVEntry> __insertionAdapterOfKVEntry;

  public KvEntryDaoImpl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // The adapter's query and bind must agree: placeholders 1 to 4 take module, name, value and ts
    // in that order.
    this.__insertionAdapterOfKVEntry = new androidx.room.EntityInsertAdapter<KVEntry>() {
      @Override
      @NonNull
      protected String createQuery() {
        // With OR REPLACE, a row that clashes with an existing key in kv_entries is deleted and
        // this row is written in its place, so repeating an insert updates the row instead of
        // failing.
        return "INSERT OR REPLACE INTO `kv_entries` (`module`,`name`,`value`,`ts`) VALUES (?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final androidx.sqlite.SQLiteStatement statement, @NonNull final KVEntry entity) {
        // A null string is bound as SQL NULL because bindText takes a non-null value. ts is a
        // primitive long and is always bound.
        if (entity.getModule() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getModule());
        }
        if (entity.getName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getName());
        }
        if (entity.getValue() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getValue());
        }
        statement.bindLong(4, entity.getTs());
      }
    };
  }

  // Returns up to limit entries for one module and name, newest ts first. For example, with ts 10,
  // 20, 30, 40 and 50 stored and limit 3, it yields 50, 40, 30. A null module or name is bound as
  // NULL, and since = NULL is never true in SQL, the list is then empty. SQLite treats a negative
  // LIMIT as no limit, and a limit of 0 gives an empty list.
  public static List queryRecent(String module, String name, int limit, androidx.sqlite.SQLiteConnection connection) {
    androidx.sqlite.SQLiteStatement _stmt = connection.prepare("\n        SELECT * FROM kv_entries \n        WHERE module = ? AND name = ? \n        ORDER BY ts DESC LIMIT ?\n        ");
    List<KVEntry> _result;
    try {
      if (module == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindText(1, module);
      }
      if (name == null) {
        _stmt.bindNull(2);
      } else {
        _stmt.bindText(2, name);
      }
      _stmt.bindLong(3, limit);
      // Column positions are resolved once, before stepping. getColumnIndexOrThrow fails if the
      // result has no such column.
      int _cursorIndexOfModule = androidx.room.util.SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "module");
      int _cursorIndexOfName = androidx.room.util.SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
      int _cursorIndexOfValue = androidx.room.util.SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "value");
      int _cursorIndexOfTs = androidx.room.util.SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ts");
      _result = new ArrayList<>();
      // Each step advances one row. A NULL text column becomes a Java null, while ts is read
      // straight as a long.
      while (_stmt.step()) {
        String _tmpModule = _stmt.isNull(_cursorIndexOfModule) ? null : _stmt.getText(_cursorIndexOfModule);
        String _tmpName = _stmt.isNull(_cursorIndexOfName) ? null : _stmt.getText(_cursorIndexOfName);
        String _tmpValue = _stmt.isNull(_cursorIndexOfValue) ? null : _stmt.getText(_cursorIndexOfValue);
        long _tmpTs = _stmt.getLong(_cursorIndexOfTs);
        _result.add(new KVEntry(_tmpModule, _tmpName, _tmpValue, _tmpTs));
      }
    } finally {
      // The finally block closes the statement whether binding, stepping or reading throws.
      _stmt.close();
    }
    return _result;
  }

  // Same filter as queryRecent but fixed at LIMIT 1. It returns the newest entry, or null when the
  // module and name have no rows, which includes the case where either argument is null. If two
  // rows share the top ts, SQLite decides which one comes back.
  public static KVEntry queryLatest(String module, String name, androidx.sqlite.SQLiteConnection connection) {
    androidx.sqlite.SQLiteStatement _stmt = connection.prepare("\n        SELECT * FROM kv_entries \n        WHERE module = ? AND name = ? \n        ORDER BY ts DESC LIMIT 1\n        ");
    KVEntry _result;
    try {
      if (module == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindText(1, module);
      }
      if (name == null) {
        _stmt.bindNull(2);
      } else {
        _stmt.bindText(2, name);
      }
      int _cursorIndexOfModule = androidx.room.util.SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "module");
      int _cursorIndexOfName = androidx.room.util.SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
      int _cursorIndexOfValue = androidx.room.util.SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "value");
      int _cursorIndexOfTs = androidx.room.util.SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ts");
      // Stays null unless step finds a row.
      _result = null;
      if (_stmt.step()) {
        String _tmpModule = _stmt.isNull(_cursorIndexOfModule) ? null : _stmt.getText(_cursorIndexOfModule);
        String _tmpName = _stmt.isNull(_cursorIndexOfName) ? null : _stmt.getText(_cursorIndexOfName);
        String _tmpValue = _stmt.isNull(_cursorIndexOfValue) ? null : _stmt.getText(_cursorIndexOfValue);
        long _tmpTs = _stmt.getLong(_cursorIndexOfTs);
        _result = new KVEntry(_tmpModule, _tmpName, _tmpValue, _tmpTs);
      }
    } finally {
      _stmt.close();
    }
    return _result;
  }

  // Static entry points below let the callback classes reach the private members.
  public static Object accessTrimToTotal(KvEntryDaoImpl dao, int maxTotal, Continuation continuation) {
    // Hands back whatever trimToTotalInternal returns. Under Kotlin's suspend convention that is
    // either the result or the marker that the coroutine suspended.
    return dao.trimToTotalInternal(maxTotal, continuation);
  }

  public static Unit accessInsert(KvEntryDaoImpl dao, KVEntry entry, androidx.sqlite.SQLiteConnection db) {
    // Runs on the connection that DBUtil supplies to the insert callback and opens no transaction
    // of its own.
    return dao.insertInternal(entry, db);
  }

  public static Object accessInsertAndTrim(KvEntryDaoImpl dao, KVEntry entry, int maxEntries,
      Continuation continuation) {
    // maxEntries is passed on unchanged as insertAndTrimInternal's maxTotal argument.
    return dao.insertAndTrimInternal(entry, maxEntries, continuation);
  }

  // Deletes the given number of entries, least recently used modules and oldest timestamps first.
  public static Unit runDeleteOldestRows(int rowsToDelete, androidx.sqlite.SQLiteConnection connection) {
    // The inner join with kv_lru means an entry whose module has no kv_lru row is never chosen.
    // For example, with module A on day 10, module B on day 12 and rowsToDelete 3, A's three
    // oldest rows are deleted; B is touched only if A has fewer than three. The IN test compares
    // each row's module, name and ts together as one triple.
    androidx.sqlite.SQLiteStatement _stmt = connection.prepare("\n        DELETE FROM kv_entries\n        WHERE (module, name, ts) IN (\n            SELECT kv.module, kv.name, kv.ts\n            FROM kv_entries kv\n            JOIN kv_lru lru ON kv.module = lru.module\n            ORDER BY lru.day_since_epoch ASC, kv.ts ASC\n            LIMIT ?\n        )\n        ");
    try {
      // SQLite treats a negative LIMIT as no limit, so every entry whose module is in kv_lru would
      // be chosen; 0 deletes nothing.
      _stmt.bindLong(1, rowsToDelete);
      // One step executes the DELETE, which returns no rows to read.
      _stmt.step();
      return Unit.INSTANCE;
    } finally {
      _stmt.close();
    }
  }

  // Counts every entry in all modules. COUNT(*) always yields one row, and its long value is
  // narrowed to int.
  public static Integer queryCount(androidx.sqlite.SQLiteConnection connection) {
    androidx.sqlite.SQLiteStatement _stmt = connection.prepare("SELECT COUNT(*) FROM kv_entries");
    try {
      return _stmt.step() && !_stmt.isNull(0) ? Integer.valueOf((int) _stmt.getLong(0)) : null;
    } finally {
      _stmt.close();
    }
  }

  // Returns every entry of the module in ascending name order, newest first within each name. For
  // example, names b (ts 5, 9) and a (ts 3) come out as a@3, b@9, b@5. A null module gives an
  // empty list.
  public static List queryAllByModule(String module, androidx.sqlite.SQLiteConnection connection) {
    androidx.sqlite.SQLiteStatement _stmt = connection.prepare("\n        SELECT * FROM kv_entries \n        WHERE module = ? \n        ORDER BY name ASC, ts DESC\n        ");
    List<KVEntry> _result;
    try {
      if (module == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindText(1, module);
      }
      int _cursorIndexOfModule = androidx.room.util.SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "module");
      int _cursorIndexOfName = androidx.room.util.SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
      int _cursorIndexOfValue = androidx.room.util.SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "value");
      int _cursorIndexOfTs = androidx.room.util.SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ts");
      _result = new ArrayList<>();
      while (_stmt.step()) {
        String _tmpModule = _stmt.isNull(_cursorIndexOfModule) ? null : _stmt.getText(_cursorIndexOfModule);
        String _tmpName = _stmt.isNull(_cursorIndexOfName) ? null : _stmt.getText(_cursorIndexOfName);
        String _tmpValue = _stmt.isNull(_cursorIndexOfValue) ? null : _stmt.getText(_cursorIndexOfValue);
        long _tmpTs = _stmt.getLong(_cursorIndexOfTs);
        _result.add(new KVEntry(_tmpModule, _tmpName, _tmpValue, _tmpTs));
      }
    } finally {
      _stmt.close();
    }
    return _result;
  }

  // Returns the newest entry for every name of the module.
  public static List queryLatestPerName(String module, androidx.sqlite.SQLiteConnection connection) {
    // The subquery finds MAX(ts) for each name within the module, and the join back on module,
    // name and ts keeps the rows that hold that maximum. If two rows of one name share the top ts,
    // both are returned. The query has no ORDER BY, so the list has no defined order.
    androidx.sqlite.SQLiteStatement _stmt = connection.prepare("\n        SELECT kv.* FROM kv_entries AS kv\n        INNER JOIN (\n            SELECT module, name, MAX(ts) AS maxTs\n            FROM kv_entries\n            WHERE module = ?\n            GROUP BY name\n        ) AS grouped\n        ON kv.module = grouped.module \n          AND kv.name = grouped.name \n          AND kv.ts = grouped.maxTs\n        ");
    List<KVEntry> _result;
    try {
      if (module == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindText(1, module);
      }
      int _cursorIndexOfModule = androidx.room.util.SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "module");
      int _cursorIndexOfName = androidx.room.util.SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "name");
      int _cursorIndexOfValue = androidx.room.util.SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "value");
      int _cursorIndexOfTs = androidx.room.util.SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "ts");
      _result = new ArrayList<>();
      while (_stmt.step()) {
        String _tmpModule = _stmt.isNull(_cursorIndexOfModule) ? null : _stmt.getText(_cursorIndexOfModule);
        String _tmpName = _stmt.isNull(_cursorIndexOfName) ? null : _stmt.getText(_cursorIndexOfName);
        String _tmpValue = _stmt.isNull(_cursorIndexOfValue) ? null : _stmt.getText(_cursorIndexOfValue);
        long _tmpTs = _stmt.getLong(_cursorIndexOfTs);
        _result.add(new KVEntry(_tmpModule, _tmpName, _tmpValue, _tmpTs));
      }
    } finally {
      _stmt.close();
    }
    return _result;
  }

  // Deletes the given number of the oldest entries of one module and name.
  public static Unit runDeleteOldestEntries(String module, String name, int limit, androidx.sqlite.SQLiteConnection connection) {
    // module and name are bound twice because the subquery repeats the filter with its own
    // placeholders 3 and 4. The subquery picks the limit smallest ts values, and the outer DELETE
    // removes the rows of that module and name that have those ts. For example, with ts 1, 2, 3
    // and 4 and limit 2, the rows with ts 1 and 2 are deleted.
    androidx.sqlite.SQLiteStatement _stmt = connection.prepare("\n        DELETE FROM kv_entries \n        WHERE module = ? AND name = ? \n          AND ts IN (\n              SELECT ts FROM kv_entries \n              WHERE module = ? AND name = ? \n              ORDER BY ts ASC LIMIT ?\n          )\n        ");
    try {
      if (module == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindText(1, module);
      }
      if (name == null) {
        _stmt.bindNull(2);
      } else {
        _stmt.bindText(2, name);
      }
      if (module == null) {
        _stmt.bindNull(3);
      } else {
        _stmt.bindText(3, module);
      }
      if (name == null) {
        _stmt.bindNull(4);
      } else {
        _stmt.bindText(4, name);
      }
      // limit fills placeholder 5, inside the subquery.
      _stmt.bindLong(5, limit);
      _stmt.step();
      return Unit.INSTANCE;
    } finally {
      _stmt.close();
    }
  }

  // Counts the entries of one module and name. A null argument matches no rows, so the count is 0.
  public static Integer queryCountForName(String module, String name, androidx.sqlite.SQLiteConnection connection) {
    androidx.sqlite.SQLiteStatement _stmt = connection.prepare("\n        SELECT COUNT(*) FROM kv_entries \n        WHERE module = ? AND name = ?\n        ");
    try {
      if (module == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindText(1, module);
      }
      if (name == null) {
        _stmt.bindNull(2);
      } else {
        _stmt.bindText(2, name);
      }
      // The count's long value is narrowed to int before boxing.
      return _stmt.step() && !_stmt.isNull(0) ? Integer.valueOf((int) _stmt.getLong(0)) : null;
    } finally {
      _stmt.close();
    }
  }

  // Writes through the shared adapter on the caller's connection, so the write joins whatever
  // transaction DBUtil opened for that connection.
  private Unit insertInternal(final KVEntry entry, androidx.sqlite.SQLiteConnection db) {
    __insertionAdapterOfKVEntry.insert(db, entry);
    return Unit.INSTANCE;
  }

  private Object insertAndTrimInternal(final KVEntry entry, int maxTotal,
      final Continuation<? super Unit> continuation) {
    // EntryDao.super runs the interface's default body directly. Calling this.insertAndTrim
    // instead would go back through DBUtil and wrap the work in another transaction callback.
    return EntryDao.super.insertAndTrim(entry, maxTotal, continuation);
  }

  private Object trimToTotalInternal(int maxTotal, final Continuation<? super Unit> continuation) {
    // For the same reason, the default trimTo body runs here rather than this class's override,
    // which would hand the work to DBUtil again.
    return EntryDao.super.trimTo(maxTotal, continuation);
  }

  @Override
  public Object insert(final KVEntry entry, final Continuation<? super Unit> $completion) {
    // The flags false, true ask DBUtil for a writable connection inside a transaction. The
    // returned Object is either the result or Kotlin's suspension marker.
    return androidx.room.util.DBUtil.performSuspending(__db, false, true, new InsertEntryCallback(this, entry), $completion);
  }

  @Override
  public Object insertAndTrim(final KVEntry entry, final int maxEntries,
      final Continuation<? super Unit> $completion) {
    // Uses DBUtil.performInTransactionSuspending like trimTo, because the body is EntryDao's
    // default method rather than one statement.
    return androidx.room.util.DBUtil.performInTransactionSuspending(__db, new InsertAndTrimCallback(this, entry, maxEntries), $completion);
  }

  @Override
  public Object trimTo(final int maxTotal, final Continuation<? super Unit> $completion) {
    // All statements of the default trimTo body run in one transaction, so a failure partway
    // through rolls all of them back.
    return androidx.room.util.DBUtil.performInTransactionSuspending(__db, new LimitCallback(this, maxTotal), $completion);
  }

  @Override
  public Object getLatest(final String module, final String name,
      final Continuation<? super KVEntry> $completion) {
    // The flags true, false ask for a read-only connection with no transaction. The call completes
    // with null when no entry matches.
    return androidx.room.util.DBUtil.performSuspending(__db, true, false, new ModuleKeyCallback(module, name), $completion);
  }

  @Override
  public Object getRecent(final String module, final String name, final int limit,
      final Continuation<? super List<KVEntry>> $completion) {
    // A read like getLatest, completing with the list built by queryRecent's logic.
    return androidx.room.util.DBUtil.performSuspending(__db, true, false, new RecentEntriesCallback(module, name, limit), $completion);
  }

  @Override
  public Object getAllByModule(final String module, final Continuation<? super List<KVEntry>> $completion) {
    // Read-only; completes with an empty list when the module has no entries.
    return androidx.room.util.DBUtil.performSuspending(__db, true, false, new ModuleEntriesCallback(module), $completion);
  }

  @Override
  public Object getLatestPerName(final String module,
      final Continuation<? super List<KVEntry>> $completion) {
    // Read-only; completes with one newest entry per name, more if a name has ties on ts.
    return androidx.room.util.DBUtil.performSuspending(__db, true, false, new ModuleLookupCallback(module), $completion);
  }

  @Override
  public Object countForName(final String module, final String name,
      final Continuation<? super Integer> $completion) {
    // Read-only; completes with 0 when the module and name have no rows.
    return androidx.room.util.DBUtil.performSuspending(__db, true, false, new ModuleKeyCountCallback(module, name), $completion);
  }

  @Override
  public Object count(final Continuation<? super Integer> $completion) {
    // Read-only; completes with the total row count across all modules.
    return androidx.room.util.DBUtil.performSuspending(__db, true, false, new CountCallback(), $completion);
  }

  @Override
  public Object deleteOldestEntries(final String module, final String name, final int limit,
      final Continuation<? super Unit> $completion) {
    // A write, so it uses the same false, true flags as insert.
    return androidx.room.util.DBUtil.performSuspending(__db, false, true, new DeleteOldestEntriesCallback(module, name, limit), $completion);
  }

  @Override
  public Object deleteOldestRows(final int rowsToDelete, final Continuation<? super Unit> $completion) {
    // Also a write; the DELETE ordered by kv_lru runs on a writable connection inside a
    // transaction.
    return androidx.room.util.DBUtil.performSuspending(__db, false, true, new DeleteOldestRowsCallback(rowsToDelete), $completion);
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // No type converters are needed, because every column maps to a String or a long.
    return Collections.emptyList();
  }
}
