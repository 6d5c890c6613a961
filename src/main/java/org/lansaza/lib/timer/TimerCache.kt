package org.lansaza.lib.timer

import android.content.Context
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap

/**
 * One generator per distinct key. Entries are never removed here, so each key keeps its generator,
 * and its current value, for the life of the process.
 */
object TimerCache {

    private val generators = ConcurrentHashMap<String, ThrottledTask<*>>()

    /**
     * Return the current random file for the given interval, folder and pattern
     *
     * @param interval Interval
     */
    fun randomFileName(context: Context, interval: Long, dir: String, reg: String): String {
        // The key pads interval to 10 characters, so interval 60000 with dir "a" and reg "b" gives
        // "rndfile-     60000-a-b". The mode prefix keeps file and image generators with equal
        // arguments apart.
        val key = String.format(Locale.US, "rndfile-%10d-%s-%s", interval, dir, reg)
        // The check and the put run under one lock, so two racing callers cannot each create a
        // generator for the same key.
        synchronized(generators) {
            if (!generators.containsKey(key))
                generators.put(key, FileTimerGenerator(interval, FileTimerGenerator.FileMode.RND_FILE, dir, reg))
        }
        // This cast holds because only this method creates keys with the "rndfile" prefix.
        val task = generators[key] as FileTimerGenerator
        // Refresh runs before the read, so the value returned reflects the current interval.
        task.refreshIfDue(context)
        return task.getValue()
    }

    /**
     * Return the current random image for the given interval, folder and pattern
     *
     * @param interval Interval
     */
    fun randomImageName(context: Context, interval: Long, dir: String, reg: String): String {
        val key = String.format(Locale.US, "rndimg-%10d-%s-%s", interval, dir, reg)
        synchronized(generators) {
            if (!generators.containsKey(key))
                generators.put(key, FileTimerGenerator(interval, FileTimerGenerator.FileMode.RND_IMG, dir, reg))
        }
        val task = generators[key] as FileTimerGenerator
        task.refreshIfDue(context)
        return task.getValue()
    }

    /**
     * Return the current random number for the given interval and range
     *
     * @param interval Interval
     * @param min      Min number
     * @param max      Max number
     */
    fun nextRandomNumber(interval: Long, min: Int, max: Int): Long {
        // min and max are part of the key, so changing the range starts a new generator rather
        // than reusing the old one.
        val key = String.format(Locale.US, "rnd-%10d-%10d-%10d", interval, min, max)
        synchronized(generators) {
            if (!generators.containsKey(key))
                generators.put(key, NumberTimerGenerator(interval, NumberTimerGenerator.NumberMode.RANDOM, min, max))
        }
        val task = generators[key] as NumberTimerGenerator
        // Number generators are refreshed without a Context.
        task.refreshIfDue(null)
        return task.getValue()
    }

    /**
     * Return the current sequence number for the given interval and range
     *
     * @param interval Interval
     * @param min      Min number
     * @param max      Max number
     */
    fun nextSequenceNumber(interval: Long, min: Int, max: Int): Long {
        val key = String.format(Locale.US, "seq-%10d-%10d-%10d", interval, min, max)
        synchronized(generators) {
            if (!generators.containsKey(key))
                generators.put(key, NumberTimerGenerator(interval, NumberTimerGenerator.NumberMode.SEQ, min, max))
        }
        val task = generators[key] as NumberTimerGenerator
        task.refreshIfDue(null)
        return task.getValue()
    }
}
