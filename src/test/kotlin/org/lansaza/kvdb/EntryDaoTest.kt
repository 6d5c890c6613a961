/*
 * Checks the kvdb entry DAO on an in-memory Room database. Each name keeps timestamped values, and
 * reads return the newest value per name. insertAndTrim keeps only the given number of newest
 * entries.
 */
package org.lansaza.kvdb

import android.app.Application
import androidx.room.Room
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class EntryDaoTest {

    /**
     * Main-thread queries are allowed so the DAO can be called inside runBlocking on the test
     * thread.
     */
    private val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), KVDatabase::class.java)
        .allowMainThreadQueries()
        .build()
    private val dao = db.getKvDao()

    @After
    fun tearDown() {
        db.close()
    }

    @Test
    fun latestValueOfEachGlobal() = runBlocking {
        dao.insert(KVEntry("preset", "color", "red", 1))
        dao.insert(KVEntry("preset", "color", "blue", 2))
        dao.insert(KVEntry("preset", "size", "3", 1))
        assertEquals("blue", dao.getLatest("preset", "color")?.value)
        // color has values at timestamps 1 and 2, and blue at 2 wins; size has a single value.
        assertEquals(mapOf("color" to "blue", "size" to "3"), dao.getLatestPerName("preset").associate { it.name to it.value })
    }

    @Test
    fun trimKeepsTheNewestEntries() = runBlocking {
        for (ts in 1L..5L) {
            // The limit is 2, so after five inserts only the entries at timestamps 5 and 4 remain.
            dao.insertAndTrim(KVEntry("preset", "color", "v$ts", ts), 2)
        }
        // getRecent returns the newest first. Its limit of 10 is above the count, so the two
        // results come from the trim.
        assertEquals(listOf("v5", "v4"), dao.getRecent("preset", "color", 10).map { it.value })
    }
}
