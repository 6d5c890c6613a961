/*
 * Binds a module and a key so invoke can run KvEntryDaoImpl.queryLatest on the SQLiteConnection it
 * receives, passing module before key.
 */
package org.lansaza.kvdb;

import androidx.sqlite.SQLiteConnection;

import kotlin.jvm.functions.Function1;

public final class ModuleKeyCallback implements Function1 {
    public final String $key;
    public final String $module;

    public ModuleKeyCallback(String module, String key) {
        this.$module = module;
        this.$key = key;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object connection) {
        return KvEntryDaoImpl.queryLatest(this.$module, this.$key, (SQLiteConnection) connection);
    }
}
