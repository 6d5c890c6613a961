/*
 * Binds a module and a key for KvEntryDaoImpl.queryCountForName, which invoke runs on the
 * SQLiteConnection passed in; any other argument makes the cast throw.
 */
package org.lansaza.kvdb;

import androidx.sqlite.SQLiteConnection;

import kotlin.jvm.functions.Function1;

public final class ModuleKeyCountCallback implements Function1 {
    public final String $key;
    public final String $module;

    public ModuleKeyCountCallback(String module, String key) {
        this.$module = module;
        this.$key = key;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object connection) {
        return KvEntryDaoImpl.queryCountForName(this.$module, this.$key, (SQLiteConnection) connection);
    }
}
