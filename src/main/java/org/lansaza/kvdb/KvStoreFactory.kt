/*
 * Makes stores per module: each call builds a new content-provider DAO, and openStore wraps it for
 * blocking use.
 */
package org.lansaza.kvdb

import android.content.Context

class KvStoreFactory(private val context: Context) : KVStoreRegistry {

    override fun openStore(module: String): BlockingStore {
        return BlockingKvStore(get(module))
    }

    override fun get(module: String): KVDao {
        return ContentProviderKvStore(context, module)
    }
}
