package org.lansaza.kvdb;

import androidx.sqlite.SQLiteConnection;

import kotlin.jvm.functions.Function1;

/**
 * Holds only the module; the lookup runs on whatever connection invoke receives.
 */
public final class ModuleEntriesCallback implements Function1 {
    public final String $module;

    public ModuleEntriesCallback(String module) {
        this.$module = module;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object connection) {
        return KvEntryDaoImpl.queryAllByModule(this.$module, (SQLiteConnection) connection);
    }
}
