/*
 * Defines a trigger that fires when a cron schedule comes due. Each check reads the current time
 * in the flow's zone, then parses the cron parameter once and caches it. It compares the time
 * against a next-fire epoch second kept in flow state. The first check only schedules. A later
 * check past that second fires once and reschedules from the current time, so several missed
 * occurrences produce a single firing.
 */
package org.lansaza.lib.render.flows.triggers.defs

import org.lansaza.lib.R

import app.render.options.FlowOption
import com.cronutils.model.Cron
import com.cronutils.model.time.ExecutionTime
import java.time.Instant
import java.time.ZoneId
import java.time.ZonedDateTime
import org.lansaza.lib.UpdateFlags
import org.lansaza.lib.render.flows.triggers.RenderFlowTriggerDefinition
import org.lansaza.lib.render.flows.triggers.RenderFlowTriggerSpec
import org.lansaza.lib.render.flows.triggers.TriggerCheck

object RenderFlowTriggerCron : RenderFlowTriggerDefinition {
    val cronStringParam =
        FlowOption.CronString(
            "cron_string",
            R.string.flow_param_cron_string,
            FlowOption.CronString.parse("0 0 * * *")
        )

    private val definition = RenderFlowTriggerSpec(
        titleResId = R.string.flow_action_cron,
        iconResId = R.drawable.ic_function_tu,
        params = listOf(cronStringParam)
    )
    private val check: TriggerCheck = TriggerCheck { fc ->
        val time = ZonedDateTime.now(ZoneId.of(fc.getZoneId()))
        fc.mergeUpdates(UpdateFlags.PRESET_TICK_SECOND)
        // The parsed Cron is stored under the parameter id so later checks skip parsing; this code
        // only fills the cache and never refreshes it when the parameter value changes.
        var cron: Cron? = fc.cache[cronStringParam.id] as? Cron
        if (cron == null) {
            cron = cronStringParam.parseOrDefault(fc.getParamValue(cronStringParam.id))
            fc.cache[cronStringParam.id] = cron
        }
        // Zero means nothing is scheduled yet; a missing or non-Long state value also reads as
        // zero.
        val nextTriggerInEpochSecond: Long = fc.state.state[nextTriggerKey] as? Long ?: 0L
        fc.logger.debug("Cron check@$time, next:${nextTriggerInEpochSecond - time.toEpochSecond()}s")
        // The first check, or any check after this state is cleared, schedules the next occurrence
        // without firing.
        if (nextTriggerInEpochSecond == 0L) {
            fc.logger.info("Cron scheduled in ${getNextEpochSecond(
                cron,
                time
            ) - time.toEpochSecond()}s")
            fc.state.state[nextTriggerKey] = getNextEpochSecond(cron, time)
            Result.success(false)
        } else {
            val next = ZonedDateTime.ofInstant(
                Instant.ofEpochSecond(nextTriggerInEpochSecond),
                time.zone
            )
            // The comparison is strict: with a stored value of 1000 and a current time of 1000 it
            // does not fire; at 1001 it fires and stores the next occurrence after 1001.
            if (next.isBefore(time)) {
                val nextEpochSecond = getNextEpochSecond(
                    cron,
                    time
                )
                fc.logger.info("Cron schedule triggered: $next < $time, next in ${nextTriggerInEpochSecond - time.toEpochSecond()}s")
                fc.state.state[nextTriggerKey] = nextEpochSecond
                Result.success(true)
            } else {
                Result.success(false)
            }
        }
    }

    override fun spec() = definition

    override fun check() = check

    private const val nextTriggerKey = "next_trigger"

    /**
     * Optional.get throws if the expression has no next execution after now.
     */
    private fun getNextEpochSecond(cron: Cron, now: ZonedDateTime): Long =
        ExecutionTime.forCron(cron).nextExecution(now).get().toEpochSecond()
}
