/*
 * Captures a DAO and a limit; invoke casts its argument to Continuation and forwards all three
 * values to KvEntryDaoImpl.accessTrimToTotal, returning its result.
 */
package org.lansaza.kvdb;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

public final class LimitCallback implements Function1 {
    public final int $limit;
    public final KvEntryDaoImpl $dao;

    public LimitCallback(KvEntryDaoImpl $dao, int $limit) {
        this.$dao = $dao;
        this.$limit = $limit;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object continuation) {
        return KvEntryDaoImpl.accessTrimToTotal(this.$dao, this.$limit, (Continuation) continuation);
    }
}
