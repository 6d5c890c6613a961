package org.lansaza.feature.fitness

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import app.fitness.FitnessRequest
import androidx.health.connect.client.b_2
import androidx.health.connect.client.e_2
import androidx.health.connect.client.aggregate.a_2
import androidx.health.connect.client.request.c_2
import androidx.health.connect.client.request.d_2
import androidx.health.connect.client.request.w_2
import androidx.health.connect.client.records.E_2
import androidx.health.connect.client.records.F_2
import androidx.health.connect.client.records.L_2
import androidx.health.connect.client.records.n_2
import androidx.health.connect.client.records.o_2
import androidx.health.connect.client.records.r0_2
import androidx.health.connect.client.records.u0_2
import androidx.health.connect.client.records.v0_2
import androidx.health.connect.client.records.x_2
import java.time.Instant
import kotlin.reflect.KClass
import org.lansaza.feature.fitness.model.FitnessClientStatus
import org.lansaza.feature.fitness.model.FitnessExercise
import org.lansaza.feature.fitness.model.FitnessResult
import org.lansaza.lib.AppLog
import org.lansaza.lib.extensions.logTag

internal class HealthConnectProvider(@param:Y3.b_2 private val context: Context) : FitnessClient() {
    /**
     * The client is created on first use, so checkStatus can return for codes 1 and 2 without ever
     * building it.
     */
    private val clientLazy = lazy { b_2.i(context) }

    private val healthClient: b_2 by clientLazy
    /**
     * Null until loadProviderPackage runs; getRetryDelayMillis loads it on first call.
     */
    private var providerPackage: String? = null
    /**
     * Starts as INVALID, so the resolution intent opens the store listing until checkStatus has
     * run.
     */
    private var status = FitnessClientStatus.INVALID

    companion object {
        private const val HEALTH_CONNECT_PACKAGE = "com.google.android.apps.healthdata"

        private val recordTypes: Set<KClass<out L_2>> = setOf(
            x_2::class,
            v0_2::class,
            u0_2::class,
            E_2::class,
            n_2::class,
            o_2::class,
            r0_2::class,
            F_2::class
        )
        /**
         * Each metric read back in aggregateData is listed here; any result that comes back null
         * is reported as 0.
         */
        private val aggregateMetrics: Set<a_2<Any>> = setOf(
            u0_2.h,
            androidx.health.connect.client.records.a_2.k,
            v0_2.i,
            n_2.i,
            E_2.h,
            o_2.j,
            r0_2.j,
            F_2.k,
            F_2.l,
            F_2.j,
            x_2.n
        ) as Set<a_2<Any>>
    }

    private suspend fun aggregateData(startTime: Instant, endTime: Instant): FitnessResult.Aggregate {
        val request = c_2(
            aggregateMetrics,
            M0.a_2.e(startTime, endTime)
        )
        val aggregate = healthClient.v(request)
        return FitnessResult.Aggregate(
            startTime = startTime,
            endTime = endTime,
            totalSteps = aggregate.b(F_2.k)?.toInt() ?: 0,
            totalFloors = aggregate.b(F_2.l)?.toInt() ?: 0,
            totalActiveMinutes = aggregate.b(F_2.j)?.toInt() ?: 0,
            totalDistance = aggregate.b(n_2.i)?.h()?.toFloat() ?: 0f,
            avgHeartRate = aggregate.b(E_2.h)?.toInt() ?: 0,
            totalElevation = aggregate.b(o_2.j)?.h()?.toFloat() ?: 0f,
            totalSleepSeconds = aggregate.b(r0_2.j)?.seconds ?: 0,
            totalCaloriesActive = aggregate.b(androidx.health.connect.client.records.a_2.k)?.g()?.toFloat() ?: 0f,
            totalActiveSeconds = aggregate.b(x_2.n)?.seconds ?: 0,
            totalCaloriesTotal = aggregate.b(v0_2.i)?.g()?.toFloat() ?: 0f,
            totalCaloriesResting = aggregate.b(u0_2.h)?.toInt() ?: 0
        )
    }

    private suspend fun readExercises(startTime: Instant, endTime: Instant): FitnessResult.ExerciseList {
        val exercises = mutableListOf<FitnessExercise>()
        val request = w_2(
            x_2::class,
            M0.a_2.e(startTime, endTime),
            pageSize = 100
        )
        // A single call is made, so at most one page of up to 100 exercises is returned.
        healthClient.C(request).b().forEach { record ->
            exercises.add(
                FitnessExercise(
                    name = x_2.y0[record.m()] ?: "",
                    startTime = record.a(),
                    endTime = record.b(),
                )
            )
        }
        return FitnessResult.ExerciseList(exercises)
    }

    private suspend fun loadProviderPackage() {
        val req = d_2(recordTypes, emptySet())
        providerPackage = healthClient.k(req)
    }

    override suspend fun query(request: FitnessRequest): FitnessResult =
        if (request.aggregate)
            aggregateData(request.startTime, request.endTime)
        else
            readExercises(request.startTime, request.endTime)

    override suspend fun getRetryDelayMillis(): Long {
        if (providerPackage == null) {
            loadProviderPackage()
        }
        // If the lookup still gives null, the change check is skipped and 0 is returned.
        val token = providerPackage ?: return 0L
        val changes = healthClient.x(token)
        // Refresh the token once new changes have been reported
        if (changes.b() || changes.a().isNotEmpty()) {
            loadProviderPackage()
            // Reported changes reload the package and return the current time in milliseconds; no
            // changes return 0.
            return System.currentTimeMillis()
        }
        return 0L
    }

    /**
     * A new set is built on every call, and checkStatus calls it twice.
     */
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
            add("android.permission.health.READ_HEALTH_DATA_IN_BACKGROUND")
        }
    }.toSet()

    override fun getAccountName() = "HealthConnect"
    override fun getPackageName() = HEALTH_CONNECT_PACKAGE
    /**
     * OK needs no resolution, so it yields null; the other states lead to the store listing or the
     * permission request.
     */
    override fun getResolutionIntent() = when (status) {
        FitnessClientStatus.CLIENT_UNAVAILABLE,
        FitnessClientStatus.INVALID,
        FitnessClientStatus.UPDATE_REQUIRED -> {
            // Open the Health Connect page in the Play Store
            Intent(Intent.ACTION_VIEW).apply {
                setPackage("com.android.vending")
                data =
                    Uri.parse("market://details?id=com.google.android.apps.healthdata&url=healthconnect%3A%2F%2Fonboarding")
                putExtra("overlay", true)
                putExtra("callerId", context.packageName)
            }
        }

        FitnessClientStatus.MISSING_PERMISSIONS -> {
            e_2.c().a(context, getScopes())
        }

        FitnessClientStatus.OK -> null
    }

    override fun getStatus() = status
    override suspend fun checkStatus(): FitnessClientStatus {
        val sdkStatus =
            b_2.k(context, HEALTH_CONNECT_PACKAGE)
        // Only codes 1 and 2 end the check early, with status stored first; any other code goes on
        // to the permission check.
        when (sdkStatus) {
            // SDK unavailable
            1 -> FitnessClientStatus.CLIENT_UNAVAILABLE
            // Provider update required
            2 -> FitnessClientStatus.UPDATE_REQUIRED
            else -> null
        }?.let {
            status = it
            return status
        }
        val grantedPermissions = healthClient.s().z()
        val disabledPermissions = getScopes().toMutableSet().apply {
            removeAll(grantedPermissions)
        }

        if (disabledPermissions.isNotEmpty()) {
            AppLog.w(logTag, "Missing permissions: $disabledPermissions")
        }

        // This matches disabledPermissions being empty; that set is only used for the warning
        // above.
        status = if (!grantedPermissions.containsAll(getScopes())) {
            FitnessClientStatus.MISSING_PERMISSIONS
        } else {
            FitnessClientStatus.OK
        }

        return status
    }

}
