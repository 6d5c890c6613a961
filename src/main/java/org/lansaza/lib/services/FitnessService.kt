/*
 * Serves fitness figures to bound clients through a binder and answers every query from an
 * in-memory LRU cache of FitnessResult values keyed by request key. The binder getters go through
 * findAggregate or findExerciseList, which both rely on fetchResult. fetchResult returns whatever
 * is cached at that moment, possibly null, and refreshes missing or stale entries on a background
 * coroutine. A finished query updates the cache, requests a delayed broadcast and marks the cache
 * dirty, so a caller usually sees zeros first and real values on a later call. When BuildEnv
 * enables it, the cache is also persisted through readCacheEntries and writeCacheEntries, and it
 * can be exchanged as a string through the binder.
 */
package org.lansaza.lib.services

import android.content.Intent
import android.net.Uri
import android.os.IBinder
import androidx.collection.LruCache
import com.google.gson.GsonBuilder
import dagger.hilt.android.AndroidEntryPoint
import app.fitness.FitnessRequest
import java.time.Instant
import javax.inject.Inject
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.Serializable
import org.lansaza.config.BuildEnv
import org.lansaza.feature.fitness.FitnessClient
import org.lansaza.feature.fitness.model.FitnessResult
import org.lansaza.feature.fitness.model.FitnessResult.Companion.decodeMapFromString
import org.lansaza.feature.fitness.model.FitnessResult.Companion.encodeMapToString
import org.lansaza.lib.AppLog
import org.lansaza.lib.UpdateFlags
import org.lansaza.lib.extensions.logTag
import org.lansaza.lib.services.model.FitnessCalories
import org.lansaza.lib.services.model.FitnessElevation
import org.lansaza.lib.services.model.FitnessHeartRate
import org.lansaza.lib.services.model.FitnessSleep
import org.lansaza.lib.utils.DebugInfoCollector

/**
 * Background service for fetching and caching Fitness data (Steps, Calories, Exercise, Heart Rate, Sleep etc).
 */
@AndroidEntryPoint(CacheService::class)
class FitnessService : InjectableCacheService() {

    /**
     * Name under which the cache is both persisted and marked dirty.
     */
    companion object {
        const val CACHE_FITNESS = "fitness"

        /**
         * Persisted wrapper around a snapshot of resultCache; an absent map reads back as empty.
         */
        @Serializable
        data class FitnessCache(
            val entries: Map<String, FitnessResult> = emptyMap()
        )
    }

    @Inject
    lateinit var fitnessClient: FitnessClient

    /**
     * SupervisorJob keeps one failed fetch from cancelling the other coroutines; the launches
     * switch to Dispatchers.IO, and onDestroy cancels the whole scope.
     */
    private val serviceScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /**
     * Holds at most 100 entries, evicting the least recently used key when a new one is added.
     */
    private val resultCache = LruCache<String, FitnessResult>(100)

    private val binder = object : IFitnessService.FitnessServiceStub() {
        override fun getSerializedData(): String {
            return try {
                // Encodes a point-in-time copy of the cache; any encoding error yields "{}"
                // instead of throwing across the binder.
                resultCache.snapshot().encodeMapToString()
            } catch (e: Exception) {
                AppLog.errorWithThrowable(this.logTag(), "Error getting serialized data", e)
                "{}"
            }
        }

        override fun setSerializedData(data: String) {
            try {
                // Decoding happens before any put, so a malformed string logs an error and leaves
                // the cache untouched.
                val map = data.decodeMapFromString()
                // Decoded entries overwrite matching keys, but entries not in the string stay in
                // the cache.
                map.forEach { (key, value) ->
                    resultCache.put(key, value)
                }
                if (BuildEnv.isFitnessCacheEnabled()) {
                    markCacheDirty(CACHE_FITNESS)
                }
            } catch (e: Exception) {
                AppLog.errorWithThrowable(this.logTag(), "Error setting serialized data", e)
            }
        }

        override fun getPermissions(): Array<String> {
            return fitnessClient.getScopes().toTypedArray()
        }

        override fun getClientStatus(): Int {
            // Callers receive the enum ordinal, so reordering the status constants changes the
            // numbers they see.
            return fitnessClient.getStatus().ordinal
        }

        // When the client has no resolution intent, falls back to a market VIEW intent for the
        // client's package.
        override fun getResolutionIntent(): Intent {
            return fitnessClient.getResolutionIntent()
                ?: Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${fitnessClient.getPackageName()}"))
        }

        override fun getSteps(start: Long, end: Long, filter: String?, position: Int): Long {
            return (findAggregate(start, end, filter, position)?.stepsCount ?: 0).toLong()
        }

        override fun getDistance(start: Long, end: Long, filter: String?, position: Int): Long {
            // toLong truncates the float distance, for example 1234.9f becomes 1234.
            return (findAggregate(start, end, filter, position)?.distance ?: 0.0f).toLong()
        }

        override fun getCalories(start: Long, end: Long, filter: String?, position: Int): FitnessCalories {
            val item = findAggregate(start, end, filter, position)
            return FitnessCalories(item?.activeCalories ?: 0.0f, item?.totalCalories ?: 0.0f)
        }

        override fun getElevation(start: Long, end: Long, filter: String?, position: Int): FitnessElevation {
            val item = findAggregate(start, end, filter, position)
            return FitnessElevation(item?.elevation ?: 0.0f, item?.floors ?: 0)
        }

        override fun getHeartRate(start: Long, end: Long, filter: String?, position: Int): FitnessHeartRate {
            val item = findAggregate(start, end, filter, position)
            return FitnessHeartRate(item?.minHr ?: 0, item?.maxHr ?: 0, item?.avgHr ?: 0)
        }

        override fun getDuration(start: Long, end: Long, filter: String?, position: Int): Long {
            return findAggregate(start, end, filter, position)?.duration ?: 0L
        }

        override fun getSleep(start: Long, end: Long): FitnessSleep {
            // Passes a null filter and Int.MIN_VALUE, so FitnessClient.isUnset decides which
            // branch of findAggregate runs.
            val item = findAggregate(start, end, null, Int.MIN_VALUE)
            return FitnessSleep(item?.sleepDuration ?: 0L)
        }

        override fun getActivity(start: Long, end: Long, position: Int): String {
            // Type of the last exercise in the selected list, or an empty string when nothing is
            // cached or matched.
            return findExerciseList(start, end, null, position)
                ?.exercises
                ?.lastOrNull()
                ?.type
                ?: ""
        }

        override fun getStart(start: Long, end: Long, typeName: String?, position: Int): Long {
            return findExerciseList(start, end, typeName, position)
                ?.exercises
                ?.lastOrNull()
                ?.start
                ?.toEpochMilli()
                ?: 0L
        }

        override fun getCount(start: Long, end: Long, typeName: String?): Long {
            // Counts the exercises left after the regex filter and selectAt(0).
            return findExerciseList(start, end, typeName, 0)
                ?.exercises
                ?.size
                ?.toLong() ?: 0L
        }

        override fun reconnect() {
            // runBlocking holds the calling binder thread until checkStatus returns; failures are
            // only logged.
            runBlocking {
                try {
                    fitnessClient.checkStatus()
                } catch (e: Exception) {
                    AppLog.errorWithThrowable(this.logTag(), "Error reconnecting fitness client", e)
                }
            }
        }
    }

    /**
     * Finds an aggregate result, merging the aggregates of the matching exercises when a filter applies.
     */
    private fun findAggregate(start: Long, end: Long, filter: String?, position: Int): FitnessResult.Aggregate? {
        // Unset filter and position read the aggregate for the whole range. Otherwise the exercise
        // list is filtered and selected, and each chosen exercise's own time span is fetched as a
        // separate aggregate and merged. For example, runs at 10:00 to 10:30 and 11:00 to 11:20
        // cause two aggregate lookups.
        return if (FitnessClient.isUnset(filter, position)) {
            (fetchResult(start, end, true) as? FitnessResult.Aggregate)
        } else {
            (fetchResult(start, end, false) as? FitnessResult.ExerciseList)
                ?.takeIf { it.exercises.isNotEmpty() }
                ?.filterByRegex(filter)?.selectAt(position)
                ?.takeIf { it.exercises.isNotEmpty() }
                ?.let { list ->
                    val first = list.exercises.first().let {
                        (fetchResult(it.start.toEpochMilli(), it.end.toEpochMilli(), true) as? FitnessResult.Aggregate)
                    }
                    // If the first exercise's aggregate is not cached yet, the fold seed is null
                    // and the result stays null. Later missing aggregates are simply dropped by
                    // mapNotNull.
                    list.exercises.drop(1).mapNotNull {
                        fetchResult(it.start.toEpochMilli(), it.end.toEpochMilli(), true) as? FitnessResult.Aggregate
                    }.fold(first) { acc, result ->
                        acc?.merge(result)
                    }
                }
        }
    }

    /**
     * Returns the cached result, fetching it in background when missing or stale.
     */
    private fun fetchResult(start: Long, end: Long, useAggregate: Boolean): FitnessResult? {
        // Captured once so the staleness decision uses a single instant.
        val now = Instant.now()
        val request = FitnessRequest(
            start = Instant.ofEpochMilli(start),
            end = Instant.ofEpochMilli(end),
            aggregate = useAggregate
        )
        // Reading the entry also marks it most recently used in the LRU.
        val cacheResult = resultCache[request.key]

        // Decide if we need fresh data
        val isRangeOngoing = request.end.isAfter(now)
        // Refreshes when nothing is cached, or when the range is still running and the entry is
        // over 60 seconds old. A range ending yesterday is fetched once and then kept until
        // eviction.
        val shouldRefresh = cacheResult == null || (isRangeOngoing && cacheResult.isStale())

        if (shouldRefresh) {
            // The query runs asynchronously, so this call still returns the old cacheResult.
            serviceScope.launch(Dispatchers.IO) {
                try {
                    val result = fitnessClient.query(request)
                    // A null result leaves the cache unchanged, and a result equal to the cached
                    // one triggers no broadcast.
                    if (result != null && result != cacheResult) {
                        AppLog.d(this.logTag(), "Fitness data changed for $request: $result")
                        resultCache.put(request.key, result)
                        scheduleRefresh()
                    }
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    AppLog.errorWithThrowable(this.logTag(), "Error fetching fitness data", e)
                    // Stores an empty Aggregate so the key is no longer missing. A past range is
                    // then not queried again, and an exercise-list request finds an Aggregate that
                    // findExerciseList's cast turns into null.
                    resultCache.put(
                        request.key,
                        FitnessResult.Aggregate(
                            start = Instant.ofEpochMilli(start),
                            end = Instant.ofEpochMilli(end)
                        )
                    )
                }
            }
        }
        return cacheResult
    }

    private fun findExerciseList(
        start: Long,
        end: Long,
        typeName: String?,
        position: Int?
    ): FitnessResult.ExerciseList? {
        // Returns null when the cached value is not an ExerciseList, such as the error
        // placeholder.
        return (fetchResult(start, end, false))
            ?.let { it as? FitnessResult.ExerciseList }
            ?.filterByRegex(typeName)
            ?.selectAt(position)
    }

    /**
     * A result stamped 12:00:00 counts as stale from just after 12:01:00.
     */
    private fun FitnessResult.isStale() = timestamp.plusSeconds(60).isBefore(Instant.now())

    /**
     * Loads persisted entries into the LRU; beyond 100 entries, only the most recently put ones
     * remain.
     */
    override fun readCacheEntries(cacheReader: CacheService.CacheReader) {
        if (BuildEnv.isFitnessCacheEnabled()) {
            cacheReader.readCache(CACHE_FITNESS, FitnessCache::class.java).entries.forEach {
                resultCache.put(it.key, it.value)
            }
        }
    }

    /**
     * dirtyList is not consulted; the whole cache snapshot is written.
     */
    override fun writeCacheEntries(cacheWriter: CacheService.CacheWriter, dirtyList: Set<String>) {
        if (BuildEnv.isFitnessCacheEnabled()) {
            cacheWriter.writeCache(CACHE_FITNESS, FitnessCache(
                entries = resultCache.snapshot()
            ))
        }
    }

    /**
     * Called after each changed result, so several fetches finishing together each request the
     * delayed broadcast.
     */
    private fun scheduleRefresh() {
        requestBroadcastDelayed(UpdateFlags.PRESET_FITNESS, 10000)
        if (BuildEnv.isFitnessCacheEnabled()) {
            markCacheDirty(CACHE_FITNESS)
        }
    }

    /**
     * Every client gets the same binder instance and so shares one cache.
     */
    override fun onBind(intent: Intent?): IBinder = binder

    override fun configureGson(builder: GsonBuilder) {
        super.configureGson(builder)
    }

    override fun onCreate() {
        AppLog.d(this.logTag(), "onCreate")
        super.onCreate()
        // Client status is checked off the main thread; failures are logged and reported through
        // DebugInfoCollector rather than crashing onCreate.
        serviceScope.launch(Dispatchers.IO) {
            try {
                fitnessClient.checkStatus()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                AppLog.errorWithThrowable(this.logTag(), "Error initializing fitness client", e)
                DebugInfoCollector.reportException(baseContext, e)
            }
        }
    }

    override fun onDestroy() {
        AppLog.d(this.logTag(), "onDestroy")
        // Cancelled before super.onDestroy so in-flight queries stop and cannot write to the cache
        // afterwards.
        serviceScope.cancel()
        super.onDestroy()
    }
}
