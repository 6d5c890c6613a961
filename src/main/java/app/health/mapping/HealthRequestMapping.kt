/*
 * Translates Health Connect client request objects into the framework Health Connect request
 * types. Each converter gets a builder from a builder helper, copies over the time range, data
 * origin filters and either the page settings, the aggregation metrics or the record types, then
 * calls build(). The time ranges all go through toTimeRangeFilter, which chooses between a
 * local-time filter and an instant-based one. The aggregation metrics are mapped by
 * toAggregationType, which tries a fixed sequence of lookup maps and throws if none of them has an
 * entry.
 */
@file:RequiresApi(api = 34)
@file:RestrictTo(RestrictTo.Scope.LIBRARY)
@file:JvmName("HealthRequestMapping")

package app.health.mapping

import android.health.connect.AggregateRecordsRequest
import android.health.connect.LocalTimeRangeFilter
import android.health.connect.ReadRecordsRequestUsingFilters
import android.health.connect.TimeRangeFilter
import android.health.connect.changelog.ChangeLogTokenRequest
import android.health.connect.datatypes.AggregationType
import android.health.connect.datatypes.Record

import androidx.annotation.RequiresApi
import androidx.annotation.RestrictTo
import androidx.health.connect.client.impl.platform.aggregate.M0_2
import androidx.health.connect.client.impl.platform.aggregate.b_2
import androidx.health.connect.client.impl.platform.records.e_2
import androidx.health.connect.client.impl.platform.records.g4_2
import androidx.health.connect.client.records.k0_2
import androidx.health.connect.client.request.w_2

import timerange.TimeRange

/**
 * Converts to the framework [ReadRecordsRequestUsingFilters] representation.
 */
public fun w_2<out k0_2>.toReadRecordsRequest():
        ReadRecordsRequestUsingFilters<out Record> {
    // This is called before any builder work, as in every aggregate converter below.
    ReadRecordsRequestSupport.ensureLoaded()
    val recordClass = g4_2.O(f())
    val builder = ReadRecordsRequestBuilders.newBuilder(recordClass)
        .setTimeRangeFilter(g().toTimeRangeFilter())
        .setPageSize(d())

    // Each origin is mapped one at a time with e_2.a, so an empty origin list adds no origin
    // filter.
    b().forEach { dataOrigin ->
        builder.addDataOrigins(e_2.a(dataOrigin))
    }

    // The page token is set only when e() is non-null, and the value is converted with toLong
    // before it reaches the builder.
    e()?.let {
        builder.setPageToken(it.toLong())
    }

    // The sort order is applied only when no page token is present, so a call that carries a token
    // leaves the builder's ordering untouched.
    if (e() == null) {
        builder.setAscending(a())
    }
    return builder.build()
}

/**
 * Converts to the framework [AggregateRecordsRequest] representation.
 */
public fun androidx.health.connect.client.request.a_2.toAggregateRecordsRequest(): AggregateRecordsRequest<Any> {
    // This converter and the two below differ only in how the time filter is built.
    AggregateRecordsRequestSupport.ensureLoaded()
    val builder = AggregateRecordsRequestBuilders.newBuilder(c().toTimeRangeFilter())

    a().forEach { dataOrigin ->
        builder.addDataOriginsFilter(e_2.a(dataOrigin))
    }
    // Only metrics for which b_2.b returns true are added; any others are dropped silently rather
    // than reaching toAggregationType, where they would throw.
    b().filter { b_2.b(it) }.forEach {
        builder.addAggregationType(it.toAggregationType())
    }
    return builder.build()
}

/**
 * This always builds a local-time filter from localStartTime and localEndTime, whatever
 * usesLocalTime() would report.
 */
public fun TimeRange.toLocalTimeRangeFilter(): LocalTimeRangeFilter {
    return LocalTimeRangeFilterBuilders.newBuilder()
        .setStartTime(this.localStartTime)
        .setEndTime(this.localEndTime)
        .build()
}

/**
 * Converts to the framework [AggregateRecordsRequest] representation.
 */
public fun androidx.health.connect.client.request.b_2.toAggregateGroupedRequest(): AggregateRecordsRequest<Any> {
    AggregateRecordsRequestSupport.ensureLoaded()
    // Unlike the period and plain aggregate converters, this one always uses the local-time filter
    // and never goes through toTimeRangeFilter.
    val builder = AggregateRecordsRequestBuilders.newBuilder(
        c().toLocalTimeRangeFilter()
    )
    a().forEach { dataOrigin ->
        builder.addDataOriginsFilter(e_2.a(dataOrigin))
    }
    b().filter { b_2.b(it) }.forEach {
        builder.addAggregationType(it.toAggregationType())
    }
    return builder.build()
}

/**
 * Converts to the framework [AggregateRecordsRequest] representation.
 */
public fun androidx.health.connect.client.request.c_2.toAggregatePeriodRequest():
        AggregateRecordsRequest<Any> {
    AggregateRecordsRequestSupport.ensureLoaded()
    val builder = AggregateRecordsRequestBuilders.newBuilder(
        c().toTimeRangeFilter()
    )

    a().forEach { dataOrigin ->
        builder.addDataOriginsFilter(e_2.a(dataOrigin))
    }
    b().filter { b_2.b(it) }.forEach {
        builder.addAggregationType(it.toAggregationType())
    }
    return builder.build()
}

/**
 * Converts to the framework [ChangeLogTokenRequest] representation.
 */
public fun androidx.health.connect.client.request.d_2.toChangeLogTokenRequest(): ChangeLogTokenRequest {
    val builder = ChangeLogTokenRequestBuilders.newBuilder()

    a().forEach { dataOrigin ->
        builder.addDataOriginFilter(e_2.a(dataOrigin))
    }
    // Each record type is turned into a framework record class with g4_2.O, the same mapping the
    // read-request converter uses.
    b().forEach { recordType ->
        builder.addRecordType(g4_2.O(recordType))
    }

    return builder.build()
}

// Looks the metric up in each of the type maps in turn.
@Suppress("UNCHECKED_CAST")
public fun androidx.health.connect.client.aggregate.a_2<out Any>.toAggregationType(): AggregationType<Any> =
    (M0_2.a()[this]
        ?: M0_2.b()[this]
        ?: M0_2.c()[this]
        ?: M0_2.d()[this]
        ?: M0_2.f()[this]
        ?: M0_2.g()[this]
        ?: M0_2.e()[this]
        ?: M0_2.h()[this]
        ?: M0_2.i()[this]
        ?: M0_2.j()[this]
        ?: M0_2.k()[this]
        ?: M0_2.l()[this]
        ?: throw IllegalArgumentException("Unsupported aggregation type ${e()}")) as
            AggregationType<Any>

public fun TimeRange.toTimeRangeFilter(): TimeRangeFilter {
    // When usesLocalTime() is true, the instant start and end times are ignored. Otherwise only
    // startTime and endTime are used.
    return if (usesLocalTime()) {
        this.toLocalTimeRangeFilter()
    } else {
        TimeRangeFilterBuilders.newBuilder()
            .setStartTime(startTime)
            .setEndTime(endTime)
            .build()
    }
}
