package org.lansaza.kvdb

import android.app.Application
import androidx.room.Room
import dagger.hilt.internal.GeneratedComponent
import dagger.hilt.internal.GeneratedComponentManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.lib.render.GlobalsTouchFlowTest
import org.lansaza.lib.render.TestKContext
import org.lansaza.waitUntil
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** An application whose graph hands the kvdb provider an in-memory database. */
class KvTestApp : Application(), GeneratedComponentManager<Any> {
    private val db by lazy {
        Room.inMemoryDatabaseBuilder(this, KVDatabase::class.java).allowMainThreadQueries().build()
    }

    override fun generatedComponent(): Any = object : KvEntryPoint, GeneratedComponent {
        override fun entryDao() = db.getKvDao()
        override fun lruDao() = db.getLruDao()
    }
}

/**
 * A global set on a preset is written to the kvdb provider and comes back when the preset loads again.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = KvTestApp::class)
class GlobalPersistenceTest {

    @Test
    fun globalValueSetOnceComesBackInANewLoad() {
        val app = RuntimeEnvironment.getApplication()
        Robolectric.setupContentProvider(KVContentProvider::class.java, app.packageName + ".kvdb")
        val root = TestKContext(app).load(GlobalsTouchFlowTest.PRESET).rootModule
        assertEquals("0", root.getGlobalValue("on"))
        root.setGlobalValue("on", 1)
        // The store writes on its own thread: wait for the value to be stored before loading again
        val store = KvStoreFactory(app).openStore("root1")
        waitUntil("the global to be stored") { store.getAll(true)["on"] == "1" }

        val again = TestKContext(app).load(GlobalsTouchFlowTest.PRESET).rootModule
        assertEquals("1", again.getGlobalValue("on"))
        assertEquals(mapOf("on" to "1"), store.getAll(true))
    }

    @Test
    fun historyOfAGlobalHoldsEachStoredValue() {
        val app = RuntimeEnvironment.getApplication()
        Robolectric.setupContentProvider(KVContentProvider::class.java, app.packageName + ".kvdb")
        val dao = KvStoreFactory(app).get("root1")
        runBlocking {
            dao.setValue("on", "0", 1)
            dao.setValue("on", "1", 2)
        }
        assertEquals(mapOf("2" to "1", "1" to "0"), BlockingKvStore(dao).getHistory("on", 2))
    }
}
