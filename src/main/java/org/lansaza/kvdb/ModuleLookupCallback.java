package org.lansaza.kvdb;

import androidx.sqlite.SQLiteConnection;

import kotlin.jvm.functions.Function1;

/**
 * Binds a module name to KvEntryDaoImpl.queryLatestPerName, which runs on the connection passed
 * to invoke.
 */
public final class ModuleLookupCallback implements Function1 {
    public final String $module;

    public ModuleLookupCallback(String module) {
        this.$module = module;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object connection) {
        return KvEntryDaoImpl.queryLatestPerName(this.$module, (SQLiteConnection) connection);
    }
}
