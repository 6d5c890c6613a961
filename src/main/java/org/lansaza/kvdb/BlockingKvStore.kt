/*
 * Adapts a suspending KVDao to plain synchronous calls: reads block the calling thread with
 * runBlocking until the DAO answers, while timestamped writes are launched on a background IO
 * scope and not awaited.
 */
package org.lansaza.kvdb

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class BlockingKvStore(private val delegate: KVDao) : BlockingStore {

    /**
     * SupervisorJob keeps one failed write from cancelling the scope, so later launches still run.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    override fun putString(key: String, value: String) {
        super.putString(key, value)
    }

    override fun putWithTimestamp(key: String, value: String, ts: Long) {
        // Returns before the write finishes, so a read made straight after may not see it.
        scope.launch {
            delegate.setValue(key, value, ts)
        }
    }

    override fun getAll(latest: Boolean): Map<String, String> = runBlocking {
        // If two entries share a name, associate keeps the later one.
        delegate.getEntries(latest).associate { it.name to it.value }
    }

    override fun getHistory(key: String, n: Int): Map<String, String> = runBlocking {
        // Every row has the same name, so each value is keyed by its timestamp, newest first.
        delegate.getRecentEntries(key, n).associate { it.ts.toString() to it.value }
    }

    override fun getValue(key: String): String? = runBlocking {
        delegate.getEntry(key)?.value
    }

}
