package org.lansaza.lib.render.flows.triggers.defs

import org.lansaza.lib.R

import com.cronutils.model.Cron
import com.cronutils.model.field.CronFieldName
import com.cronutils.model.time.ExecutionTime
import org.lansaza.lib.RenderUpdateFlags
import org.lansaza.lib.render.flows.params.RenderFlowParam
import org.lansaza.lib.render.flows.params.RenderFlowParamBase
import org.lansaza.lib.render.flows.triggers.TriggerCheck
import org.lansaza.lib.render.flows.triggers.TriggerDefinition
import org.threeten.bp.Instant
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime

/**
 * Fires each time the stored next execution time has passed. That time, in epoch seconds, is kept
 * in the flow state cache under nextTriggerKey.
 */
object RenderFlowTriggerCron : RenderFlowTrigger {
    val cronStringParam =
        RenderFlowParam.CronString(
            "cron_string",
            R.string.flow_param_cron_string,
            RenderFlowParam.CronString.toParam("0 0 * * *")
        )

    override val definition = TriggerDefinition(
        labelRes = R.string.flow_action_cron,
        iconRes = R.drawable.ic_function_tu,
        params = listOf(cronStringParam)
    )
    override val check: TriggerCheck = TriggerCheck { fc ->
        val time = ZonedDateTime.now(ZoneId.of(fc.getTimeZoneId()))
        fc.consume(RenderUpdateFlags.EVERY_SECOND_UPDATE)
        // Resolve the cron parameter, caching the decoded value in the context
        val param: RenderFlowParamBase<*> = cronStringParam
        // The decoded value is cached per parameter id, so the raw string is decoded only once. A
        // cached value that is not a Cron is decoded again.
        var cronValue: Any? = fc.getParamCache()[param.id] as? Cron
        if (cronValue == null) {
            cronValue = param.decodeToParam(fc.getRawParamValue(param.id))
            fc.getParamCache()[param.id] = cronValue
        }
        // Text parameters holding expressions are evaluated first
        if (param is RenderFlowParam.Text && param.isExpression() && cronValue is String) {
            val parsed = fc.evaluateExpression(cronValue, false)
            fc.getLogger().info("Parsed '$cronValue' => '$parsed'")
            cronValue = parsed as Cron
        }
        // Fails with a ClassCastException unless the resolved value is a Cron.
        val cron = cronValue as Cron
        cron.f().b(CronFieldName.SECOND)
        // A missing or non-Long cache entry reads as 0, meaning nothing is scheduled yet.
        val nextTriggerInEpochSecond: Long = fc.getState().getCache()[nextTriggerKey] as? Long ?: 0L
        fc.getLogger().debug("Cron check@$time, next:${nextTriggerInEpochSecond - time.toEpochSecond()}s")
        // The first check only stores the schedule and never fires, even when the current time
        // matches the cron.
        if (nextTriggerInEpochSecond == 0L) {
            fc.getLogger().info("Cron scheduled in ${getNextEpochSecond(
                cron,
                time
            ) - time.toEpochSecond()}s")
            fc.getState().getCache()[nextTriggerKey] = getNextEpochSecond(cron, time)
            Result.success(false)
        } else {
            val next = ZonedDateTime.ofInstant(
                Instant.O0(nextTriggerInEpochSecond),
                time.L()
            )
            if (next.f0(time)) {
                // The next time is computed from now rather than from the old due time. Several
                // missed runs therefore collapse into one firing.
                val nextEpochSecond = getNextEpochSecond(
                    cron,
                    time
                )
                fc.getLogger().info("Cron schedule triggered: $next < $time, next in ${nextTriggerInEpochSecond - time.toEpochSecond()}s")
                fc.getState().getCache()[nextTriggerKey] = nextEpochSecond
                Result.success(true)
            } else {
                Result.success(false)
            }
        }
    }

    private const val nextTriggerKey = "next_trigger"

    private fun getNextEpochSecond(cron: Cron, now: ZonedDateTime): Long =
        ExecutionTime.forCron(cron).q(now).f().toEpochSecond()
}
