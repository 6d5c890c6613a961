/*
 * Round-trips a manual place through LocationOption's string form. It also shows that an empty or
 * unparsable string falls back to the device location, and that an empty time zone id reads back
 * as null.
 */
package org.lansaza.lib.options

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class LocationOptionTest {

    @Test
    fun storedPlaceReadsBack() {
        val stored = LocationOption.create("Milan", 45.46, 9.19, "Europe/Rome").toString()
        val option = LocationOption.fromString(stored)
        // A stored manual place is not the real location.
        assertFalse(option.isRealLocation)
        assertEquals("Milan", option.displayName)
        assertEquals(45.46, option.latitude, 0.0)
        assertEquals("Europe/Rome", option.timeZoneId)
    }

    @Test
    fun emptyOrBrokenValueIsTheDeviceLocation() {
        assertTrue(LocationOption.fromString("").isRealLocation)
        assertTrue(LocationOption.fromString("{not json").isRealLocation)
        assertNull(LocationOption.create("x", 1.0, 2.0, "").timeZoneId)
    }
}
