/*
 * Reads fitness data from Health Connect: query either sums a fixed set of metrics over a time
 * range or lists exercise sessions page by page. checkStatus sets the shared status field, and
 * getResolutionIntent reads it to choose between a Play Store intent, a permission request intent
 * or null, so checkStatus should run first. getLastChangeMillis keeps a changes token between
 * calls, fetching one when none is held and renewing it whenever it reports something.
 */
package org.lansaza.feature.fitness

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import app.fitness.FitnessRequest
import androidx.health.connect.client.HealthConnectClient
import androidx.health.connect.client.PermissionController
import androidx.health.connect.client.aggregate.AggregateMetric
import androidx.health.connect.client.records.ActiveCaloriesBurnedRecord
import androidx.health.connect.client.records.DistanceRecord
import androidx.health.connect.client.records.ElevationGainedRecord
import androidx.health.connect.client.records.ExerciseSessionRecord
import androidx.health.connect.client.records.FloorsClimbedRecord
import androidx.health.connect.client.records.HeartRateRecord
import androidx.health.connect.client.records.Record
import androidx.health.connect.client.records.SleepSessionRecord
import androidx.health.connect.client.records.StepsRecord
import androidx.health.connect.client.records.TotalCaloriesBurnedRecord
import androidx.health.connect.client.request.AggregateRequest
import androidx.health.connect.client.request.ChangesTokenRequest
import androidx.health.connect.client.request.ReadRecordsRequest
import androidx.health.connect.client.time.TimeRangeFilter
import java.time.Instant
import kotlin.reflect.KClass
import org.lansaza.feature.fitness.model.FitnessClientStatus
import org.lansaza.feature.fitness.model.FitnessExercise
import org.lansaza.feature.fitness.model.FitnessResult
import org.lansaza.lib.AppLog
import org.lansaza.lib.extensions.logTag

internal class HealthConnectProvider(
    private val context: Context,
    private val clientLazy: Lazy<HealthConnectClient> = lazy { HealthConnectClient.getOrCreate(context) }
) : FitnessClient() {

    // Delegates to clientLazy, so HealthConnectClient.getOrCreate runs on first access rather than
    // at construction, and a caller can pass in its own Lazy instead.
    val healthClient: HealthConnectClient by clientLazy
    // Null until loadChangesToken first runs; it is held only in memory, so a new provider
    // instance starts without one.
    private var changesToken: String? = null
    // Starts as INVALID, so getResolutionIntent returns the Play Store intent until checkStatus
    // has stored a real result.
    private var status = FitnessClientStatus.INVALID

    companion object {
        private const val HEALTH_CONNECT_PACKAGE = "com.google.android.apps.healthdata"

        /**
         * Record types the changes token watches; changes to records of any other type are not
         * reported to getLastChangeMillis.
         */
        private val recordTypes: Set<KClass<out Record>> = setOf(
            ExerciseSessionRecord::class,
            TotalCaloriesBurnedRecord::class,
            ActiveCaloriesBurnedRecord::class,
            HeartRateRecord::class,
            DistanceRecord::class,
            ElevationGainedRecord::class,
            SleepSessionRecord::class,
            StepsRecord::class,
            FloorsClimbedRecord::class
        )
        /**
         * The unchecked cast lets metrics with different value types (Long, Energy, Length,
         * Duration) share the single set AggregateRequest takes; each one is read back below
         * through its own typed key.
         */
        private val aggregateMetrics: Set<AggregateMetric<Any>> = setOf(
            ActiveCaloriesBurnedRecord.ACTIVE_CALORIES_TOTAL,
            TotalCaloriesBurnedRecord.ENERGY_TOTAL,
            DistanceRecord.DISTANCE_TOTAL,
            HeartRateRecord.BPM_AVG,
            HeartRateRecord.BPM_MIN,
            HeartRateRecord.BPM_MAX,
            ElevationGainedRecord.ELEVATION_GAINED_TOTAL,
            SleepSessionRecord.SLEEP_DURATION_TOTAL,
            StepsRecord.COUNT_TOTAL,
            FloorsClimbedRecord.FLOORS_CLIMBED_TOTAL,
            ExerciseSessionRecord.EXERCISE_DURATION_TOTAL
        ) as Set<AggregateMetric<Any>>
    }

    private suspend fun aggregateData(startTime: Instant, endTime: Instant): FitnessResult.Aggregate {
        val request = AggregateRequest(
            aggregateMetrics,
            TimeRangeFilter.between(startTime, endTime)
        )
        // One call returns every metric for the whole range, rather than one request per metric.
        val aggregate = healthClient.aggregate(request)
        // A metric with no value in the range becomes zero, so an empty range yields an all-zero
        // Aggregate instead of null; durations are whole seconds, so 90 minutes of sleep gives
        // 5400.
        return FitnessResult.Aggregate(
            start = startTime,
            end = endTime,
            stepsCount = aggregate[StepsRecord.COUNT_TOTAL]?.toInt() ?: 0,
            floors = aggregate[FloorsClimbedRecord.FLOORS_CLIMBED_TOTAL]?.toInt() ?: 0,
            distance = aggregate[DistanceRecord.DISTANCE_TOTAL]?.inMeters?.toFloat() ?: 0f,
            avgHr = aggregate[HeartRateRecord.BPM_AVG]?.toInt() ?: 0,
            minHr = aggregate[HeartRateRecord.BPM_MIN]?.toInt() ?: 0,
            maxHr = aggregate[HeartRateRecord.BPM_MAX]?.toInt() ?: 0,
            elevation = aggregate[ElevationGainedRecord.ELEVATION_GAINED_TOTAL]?.inMeters?.toFloat() ?: 0f,
            sleepDuration = aggregate[SleepSessionRecord.SLEEP_DURATION_TOTAL]?.seconds ?: 0,
            activeCalories = aggregate[ActiveCaloriesBurnedRecord.ACTIVE_CALORIES_TOTAL]?.inKilocalories?.toFloat() ?: 0f,
            activeDuration = aggregate[ExerciseSessionRecord.EXERCISE_DURATION_TOTAL]?.seconds ?: 0,
            totalCalories = aggregate[TotalCaloriesBurnedRecord.ENERGY_TOTAL]?.inKilocalories?.toFloat() ?: 0f
        )
    }

    private suspend fun readExercises(startTime: Instant, endTime: Instant): FitnessResult.ExerciseList {
        val exercises = mutableListOf<FitnessExercise>()
        var pageToken: String? = null
        // Repeats until the response carries no page token; each page holds at most 100 sessions,
        // so 250 sessions take three requests of 100, 100 and 50.
        do {
            val request = ReadRecordsRequest(
                ExerciseSessionRecord::class,
                TimeRangeFilter.between(startTime, endTime),
                pageSize = 100,
                pageToken = pageToken
            )
            val response = healthClient.readRecords(request)
            // Sessions are appended in the order each page returns them, across all pages.
            response.records.forEach { record ->
                exercises.add(
                    FitnessExercise(
                        start = record.startTime,
                        end = record.endTime,
                        type = ExerciseSessionRecord.EXERCISE_TYPE_INT_TO_STRING_MAP[record.exerciseType] ?: "",
                    )
                )
            }
            pageToken = response.pageToken
        } while (pageToken != null)
        return FitnessResult.ExerciseList(exercises)
    }

    private suspend fun loadChangesToken() {
        // The empty second set applies no data-origin filter, so changes from any source count.
        val req = ChangesTokenRequest(recordTypes, emptySet())
        changesToken = healthClient.getChangesToken(req)
    }

    // The aggregate flag alone picks the path; both paths use the same start and end.
    override suspend fun query(request: FitnessRequest): FitnessResult =
        if (request.aggregate)
            aggregateData(request.start, request.end)
        else
            readExercises(request.start, request.end)

    // Returns the current wall-clock time when anything changed since the held token, otherwise 0.
    // On the first call a token is fetched and then immediately used, so only changes after that
    // moment are seen.
    override suspend fun getLastChangeMillis(): Long {
        if (changesToken == null) {
            loadChangesToken()
        }
        val token = changesToken ?: return 0L
        val changes = healthClient.getChanges(token)
        // On expiry or any change, a fresh token replaces the old one, so the next call only
        // reports changes made after this one.
        if (changes.changesTokenExpired || changes.changes.isNotEmpty()) {
            loadChangesToken()
            return System.currentTimeMillis()
        }
        return 0L
    }

    // Builds a new set on each call; it is used both for the permission request intent and for the
    // granted-permission check in checkStatus.
    override fun getScopes(): Set<String> = mutableSetOf(
        "android.permission.health.READ_ACTIVE_CALORIES_BURNED",
        "android.permission.health.READ_EXERCISE",
        "android.permission.health.READ_DISTANCE",
        "android.permission.health.READ_ELEVATION_GAINED",
        "android.permission.health.READ_FLOORS_CLIMBED",
        "android.permission.health.READ_HEART_RATE",
        "android.permission.health.READ_POWER",
        "android.permission.health.READ_SLEEP",
        "android.permission.health.READ_SPEED",
        "android.permission.health.READ_STEPS",
        "android.permission.health.READ_TOTAL_CALORIES_BURNED",
        "android.permission.health.READ_VO2_MAX"
    ).apply {
        // Don't force fetching data in background permission
        // on older devices
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            // The comparison is strictly greater than, so a device on API level 34 itself is not
            // asked for this permission.
            add("android.permission.health.READ_HEALTH_DATA_IN_BACKGROUND")
        }
    }.toSet()

    override fun getAccountName() = "HealthConnect"
    override fun getPackageName() = HEALTH_CONNECT_PACKAGE
    // Depends on status as last stored by checkStatus; no status check runs here.
    override fun getResolutionIntent() = when (status) {
        FitnessClientStatus.CLIENT_UNAVAILABLE,
        FitnessClientStatus.INVALID,
        FitnessClientStatus.UPDATE_REQUIRED -> {
            // Open the Health Connect page in the Play Store
            Intent(Intent.ACTION_VIEW).apply {
                setPackage("com.android.vending")
                // Market deep link to the Health Connect listing, with the onboarding URL
                // percent-encoded as a query parameter.
                data =
                    Uri.parse("market://details?id=com.google.android.apps.healthdata&url=healthconnect%3A%2F%2Fonboarding")
                putExtra("overlay", true)
                putExtra("callerId", context.packageName)
            }
        }

        FitnessClientStatus.MISSING_PERMISSIONS -> {
            // Requests every scope, including those already granted.
            PermissionController.createRequestPermissionResultContract().createIntent(context, getScopes())
        }

        FitnessClientStatus.OK -> null
    }

    override fun getStatus() = status
    override suspend fun checkStatus(): FitnessClientStatus {
        val sdkStatus =
            HealthConnectClient.getSdkStatus(context, HEALTH_CONNECT_PACKAGE)
        // Only the two unavailable SDK states map to a status; any other value gives null and
        // falls through to the permission check.
        when (sdkStatus) {
            // SDK unavailable
            HealthConnectClient.SDK_UNAVAILABLE -> FitnessClientStatus.CLIENT_UNAVAILABLE
            // Provider update required
            HealthConnectClient.SDK_UNAVAILABLE_PROVIDER_UPDATE_REQUIRED -> FitnessClientStatus.UPDATE_REQUIRED
            else -> null
        }?.let {
            // Returns early without asking for permissions, so healthClient is not touched when
            // the SDK is unavailable.
            status = it
            return status
        }
        val grantedPermissions = healthClient.permissionController.getGrantedPermissions()
        // Works on a copy, so removeAll leaves the set returned by getScopes unchanged; the result
        // is only logged.
        val disabledPermissions = getScopes().toMutableSet().apply {
            removeAll(grantedPermissions)
        }

        if (disabledPermissions.isNotEmpty()) {
            AppLog.w(logTag, "Missing permissions: $disabledPermissions")
        }

        // Gives the same answer as disabledPermissions being non-empty, since both compare the
        // granted set with a fresh getScopes set.
        status = if (!grantedPermissions.containsAll(getScopes())) {
            FitnessClientStatus.MISSING_PERMISSIONS
        } else {
            FitnessClientStatus.OK
        }

        return status
    }

}
