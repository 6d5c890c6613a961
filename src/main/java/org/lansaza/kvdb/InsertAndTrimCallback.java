/*
 * Captures a DAO, an entry and a limit; invoke casts its argument to Continuation and forwards all
 * four values to KvEntryDaoImpl.accessInsertAndTrim, returning its result unchanged.
 */
package org.lansaza.kvdb;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

public final class InsertAndTrimCallback implements Function1 {
    public final KVEntry $entry;
    public final int $limit;
    public final KvEntryDaoImpl $dao;

    public InsertAndTrimCallback(KvEntryDaoImpl $dao, KVEntry $entry, int $limit) {
        this.$dao = $dao;
        this.$entry = $entry;
        this.$limit = $limit;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object continuation) {
        return KvEntryDaoImpl.accessInsertAndTrim(this.$dao, this.$entry, this.$limit, (Continuation) continuation);
    }
}
