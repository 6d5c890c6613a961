package org.lansaza.kvdb;

import A1.c_2;

import kotlin.jvm.functions.Function1;

/**
 * Holds only the key; the lookup runs on whatever connection invoke receives.
 */
public final class KeyLookupCallback implements Function1 {
    public final String $key;

    public KeyLookupCallback(String key) {
        this.$key = key;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object connection) {
        return KvEntryDaoImpl.getLatestEntryForKey$lambda$7(this.$key, (c_2) connection);
    }
}
