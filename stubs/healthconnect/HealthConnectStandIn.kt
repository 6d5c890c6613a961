// Stand-in for the Health Connect app: an in-process HealthConnectClient holding the records inserted into it.
package healthconnect

import android.content.Context
import androidx.health.connect.client.HealthConnectClient
import androidx.health.connect.client.PermissionController
import androidx.health.connect.client.aggregate.AggregationResult
import androidx.health.connect.client.aggregate.AggregationResultGroupedByDuration
import androidx.health.connect.client.aggregate.AggregationResultGroupedByPeriod
import androidx.health.connect.client.records.DistanceRecord
import androidx.health.connect.client.records.ExerciseSessionRecord
import androidx.health.connect.client.records.Record
import androidx.health.connect.client.records.StepsRecord
import androidx.health.connect.client.request.AggregateGroupByDurationRequest
import androidx.health.connect.client.request.AggregateGroupByPeriodRequest
import androidx.health.connect.client.request.AggregateRequest
import androidx.health.connect.client.request.ChangesTokenRequest
import androidx.health.connect.client.request.ReadRecordsRequest
import androidx.health.connect.client.response.ChangesResponse
import androidx.health.connect.client.response.InsertRecordsResponse
import androidx.health.connect.client.response.ReadRecordResponse
import androidx.health.connect.client.response.ReadRecordsResponse
import androidx.health.connect.client.time.TimeRangeFilter
import java.time.Instant
import kotlin.reflect.KClass
import org.lansaza.feature.fitness.FitnessClient
import org.lansaza.feature.fitness.HealthConnectProvider

class HealthConnectStandIn : HealthConnectClient {
    private val records = mutableListOf<Record>()

    /** The program's fitness client reading from this stand-in. */
    fun fitnessClient(context: Context): FitnessClient = HealthConnectProvider(context, lazyOf(this))

    override suspend fun insertRecords(records: List<Record>): InsertRecordsResponse {
        this.records += records
        // The ids here are only this batch's indexes ("0", "1", …), so they repeat across calls,
        // unlike Health Connect, which gives each record its own id.
        return InsertRecordsResponse(records.indices.map { it.toString() })
    }

    private fun Record.times(): Pair<Instant, Instant>? = when (this) {
        is StepsRecord -> startTime to endTime
        is DistanceRecord -> startTime to endTime
        is ExerciseSessionRecord -> startTime to endTime
        else -> null
    }

    private fun inRange(filter: TimeRangeFilter) = records.filter { record ->
        record.times()?.let { (start, end) ->
            (filter.startTime == null || !start.isBefore(filter.startTime)) &&
                (filter.endTime == null || !end.isAfter(filter.endTime))
        } ?: false
    }

    override suspend fun aggregate(request: AggregateRequest): AggregationResult {
        val found = inRange(AggregateRequests.range(request))
        // Only the steps and distance totals are filled in, whatever metrics the request asks for,
        // unlike Health Connect, which returns the requested metrics.
        return AggregationResult(
            mapOf(StepsRecord.COUNT_TOTAL.metricKey to found.filterIsInstance<StepsRecord>().sumOf { it.count }),
            mapOf(DistanceRecord.DISTANCE_TOTAL.metricKey to found.filterIsInstance<DistanceRecord>().sumOf { it.distance.inMeters }),
            emptySet()
        )
    }

    /**
     * Every match comes back in one page with a null page token, and page size and order are
     * ignored, unlike Health Connect, which pages its results.
     */
    @Suppress("UNCHECKED_CAST")
    override suspend fun <T : Record> readRecords(request: ReadRecordsRequest<T>): ReadRecordsResponse<T> =
        ReadRecordsResponse(inRange(request.timeRangeFilter).filter { request.recordType.isInstance(it) } as List<T>, null)

    override val permissionController: PermissionController get() = throw UnsupportedOperationException()
    override suspend fun updateRecords(records: List<Record>) = throw UnsupportedOperationException()
    override suspend fun deleteRecords(recordType: KClass<out Record>, recordIdsList: List<String>, clientRecordIdsList: List<String>) = throw UnsupportedOperationException()
    override suspend fun deleteRecords(recordType: KClass<out Record>, timeRangeFilter: TimeRangeFilter) = throw UnsupportedOperationException()
    override suspend fun <T : Record> readRecord(recordType: KClass<T>, recordId: String): ReadRecordResponse<T> = throw UnsupportedOperationException()
    override suspend fun aggregateGroupByDuration(request: AggregateGroupByDurationRequest): List<AggregationResultGroupedByDuration> = throw UnsupportedOperationException()
    override suspend fun aggregateGroupByPeriod(request: AggregateGroupByPeriodRequest): List<AggregationResultGroupedByPeriod> = throw UnsupportedOperationException()
    override suspend fun getChangesToken(request: ChangesTokenRequest): String = throw UnsupportedOperationException()
    override suspend fun getChanges(changesToken: String): ChangesResponse = throw UnsupportedOperationException()
}
