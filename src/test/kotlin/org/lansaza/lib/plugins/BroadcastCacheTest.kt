/*
 * Exercises BroadcastCache, a store of values keyed by two names. Lookups and writes ignore case,
 * recordEntry reports true only when the stored value changes, and merge overlays another cache
 * entry by entry.
 */
package org.lansaza.lib.plugins

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class BroadcastCacheTest {

    @Test
    fun namesIgnoreCaseAndOnlyChangesCount() {
        val cache = BroadcastCache()
        assertTrue(cache.recordEntry("Tasker", "Temp", "21"))
        // Same names in another case with an unchanged value: no change is reported.
        assertFalse(cache.recordEntry("tasker", "TEMP", "21"))
        assertTrue(cache.recordEntry("TASKER", "temp", "22"))
        assertEquals("22", cache.getEntry("tasker", "temp")?.value)
        assertNull(cache.getEntry("tasker", "other"))
        assertNull(cache.getEntry("", "temp"))
    }

    @Test
    fun mergeKeepsOtherExtensionsAndReplacesSameNames() {
        val cache = BroadcastCache()
        cache.recordEntry("a", "x", "1")
        cache.recordEntry("b", "y", "2")
        val incoming = BroadcastCache()
        incoming.recordEntry("a", "x", "3")
        incoming.recordEntry("c", "z", "4")
        cache.merge(incoming)
        assertEquals("3", cache.getEntry("a", "x")?.value)
        assertEquals("2", cache.getEntry("b", "y")?.value)
        assertEquals("4", cache.getEntry("c", "z")?.value)
        // Entries just recorded are expected to survive removeExpired, so the count stays at 3.
        cache.removeExpired()
        assertEquals(3, cache.size)
    }
}
