/*
 * Describes the sources a series of entries can follow: clock hours, minutes, seconds, battery
 * level, weekdays, days of the month, months, or a custom expression. Each mode answers three
 * questions that must agree on one index range. getCount gives how many entries exist, getCurrent
 * gives the zero-based index matching the present time or battery sample, and getValue turns any
 * index into display text. getUsedFlags and needsUpdate tie each mode to the UpdateFlags bit whose
 * change should trigger a refresh.
 */
package org.lansaza.lib.options;

import android.content.Context;

import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.LocalDateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.lansaza.config.LocaleConfig;
import org.lansaza.lib.AppPrefs;
import org.lansaza.lib.KContext;
import org.lansaza.lib.KEnvType;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.annotation.Env;
import org.lansaza.lib.brokers.BatteryBroker;
import org.lansaza.lib.brokers.BrokerType;
import org.lansaza.lib.parser.ExpressionTemplate;
import org.lansaza.lib.serialization.LabelProvider;
import org.lansaza.lib.utils.EnumUtils;
import org.lansaza.lib.utils.MathUtils;

public enum SeriesMode implements LabelProvider {
    H12, H24, MINS, MINS_5, @Env({KEnvType.WALLPAPER, KEnvType.LOCKSCREEN, KEnvType.WATCHFACE}) SECS,
    BATTERY, BATTERY_10,
    DAY_OF_WEEK, DAY_OF_WEEK_SHORT, DAY_OF_WEEK_NUM,
    DAY_OF_MONTH, DAY_OF_MONTH_SHORT, DAY_OF_MONTH_NUM,
    MONTH, MONTH_SHORT,
    CUSTOM;

    /**
     * Only the hour, minute, second and battery modes report a flag; every other mode, CUSTOM
     * included, yields 0.
     */
    private long getUsedFlag() {
        switch (this) {
            case H12:
            case H24:
                return UpdateFlags.TICK_HOUR;
            case MINS:
            case MINS_5:
                return UpdateFlags.TICK_MINUTE;
            case SECS:
                return UpdateFlags.TICK_SECOND;
            case BATTERY:
            case BATTERY_10:
                return UpdateFlags.BATTERY;
            default:
                return 0L;
        }

    }

    /**
     * The count is fixed for most modes. The day-of-month modes use the length of the current
     * month, so a non-leap February gives 28, and CUSTOM returns the caller's def.
     */
    public int getCount(KContext ctx, int def) {
        switch (this) {
            case H12:
                return 12;
            case H24:
                return 24;
            case MINS:
            case SECS:
                return 60;
            case MINS_5:
                return 12;
            case BATTERY:
                return 100;
            case BATTERY_10:
                return 10;
            case MONTH_SHORT:
            case MONTH:
                return 12;
            case DAY_OF_WEEK_SHORT:
            case DAY_OF_WEEK:
            case DAY_OF_WEEK_NUM:
                return 7;
            case DAY_OF_MONTH:
            case DAY_OF_MONTH_SHORT:
            case DAY_OF_MONTH_NUM:
                return ctx.getNow().dayOfMonth().getMaximumValue();
            default:
                return def;

        }

    }

    /**
     * For the built-in modes the result always lies between 0 and getCount minus one; only CUSTOM
     * can fall outside that range.
     */
    public int getCurrent(KContext ctx, ExpressionTemplate current) {
        switch (this) {
            case H12:
                // Hour 13 and hour 1 both give 1, while noon and midnight both give 0.
                return ctx.getNow().getHourOfDay() % 12;
            case H24:
                return ctx.getNow().getHourOfDay();
            case MINS:
                return ctx.getNow().getMinuteOfHour();
            case MINS_5:
                // Minute 37 gives 7, which is the index of the 35-minute entry.
                return ctx.getNow().getMinuteOfHour() / 5;
            case SECS:
                return ctx.getNow().getSecondOfMinute();
            case BATTERY:
            case BATTERY_10: {
                BatteryBroker battery = ((BatteryBroker) ctx.getBroker(BrokerType.BATTERY));
                // Clamping to 99 keeps BATTERY within its 100 entries and BATTERY_10 within its
                // 10, so a full charge maps to 99 or 9.
                int level = MathUtils.clampInt(0, 99, battery.getLastSample().getPercentage(battery.getCurrentLevel()));
                // Drops to the lower tenth: 44 gives 4, 45 gives 4.
                return this == BATTERY ? level : level / 10;
            }
            case DAY_OF_WEEK:
            case DAY_OF_WEEK_SHORT:
            case DAY_OF_WEEK_NUM: {
                AppPrefs.getInstance(ctx.getApplicationContext());
                LocaleConfig settings = LocaleConfig.Companion.getInstance(ctx.getApplicationContext());
                // Joda numbers Monday 1 through Sunday 7, and the offset rotates that numbering:
                // for example, Sunday with offset 1 gives (6 + 1) % 7 = 0.
                return (ctx.getNow().dayOfWeek().get() - 1 + settings.getFirstWeekdayOffset()) % 7;
            }
            case MONTH:
            case MONTH_SHORT:
                // January gives 0 and December gives 11.
                return ctx.getNow().monthOfYear().get() - 1;
            case DAY_OF_MONTH:
            case DAY_OF_MONTH_SHORT:
            case DAY_OF_MONTH_NUM:
                return ctx.getNow().dayOfMonth().get() - 1;
            default:
                if (current != null) {
                    // The template result is parsed as a float with 0 as the fallback and then
                    // rounded, so "2.6" selects index 3.
                    return Math.round(MathUtils.parseFloatOr(current.evaluate(), 0f));
                }
                return 0;
        }
    }

    public void getUsedFlags(UpdateFlags updateFlags) {
        updateFlags.addFlags(getUsedFlag());
    }

    /**
     * Builds the text for entry idx by moving a copy of the current date to that entry and
     * formatting it in the configured locale, so day and month names come out in that language.
     */
    public String getValue(int idx, KContext ctx, ExpressionTemplate label) {
        LocaleConfig settings = LocaleConfig.Companion.getInstance(ctx.getApplicationContext());
        Locale locale = settings.getLocale();

        DateTimeFormatter formatter;
        String res = "";
        int day;
        switch (this) {
            case H12:
            case H24:
                // For index 0, hh prints 12 and kk prints 24, which lines up with the indexes that
                // getCurrent returns.
                formatter = DateTimeFormat.forPattern(this == H12 ? "hh" : "kk").withLocale(locale);
                DateTime now = ctx.getNow();
                LocalDateTime time = new LocalDateTime(now).withHourOfDay(idx);
                // When that wall-clock hour does not exist today in the current zone, as in a
                // daylight-saving gap, the following hour is formatted instead.
                if (now.getZone().isLocalDateTimeGap(time)) {
                    time = time.withHourOfDay(time.getHourOfDay() + 1);
                }
                res = time.toString(formatter);
                break;

            case MINS:
                formatter = DateTimeFormat.forPattern("mm").withLocale(locale);
                res = ctx.getNow().withMinuteOfHour(idx).toString(formatter);
                break;
            case MINS_5:
                formatter = DateTimeFormat.forPattern("mm").withLocale(locale);
                res = ctx.getNow().withMinuteOfHour(idx * 5).toString(formatter);
                break;
            case SECS:
                formatter = DateTimeFormat.forPattern("ss").withLocale(locale);
                res = ctx.getNow().withSecondOfMinute(idx).toString(formatter);
                break;

            case BATTERY:
                // Locale.US keeps the digits Western; index 5 gives "05", and BATTERY_10 with
                // index 3 gives "30".
                res = String.format(Locale.US, "%02d", idx);
                break;
            case BATTERY_10:
                res = String.format(Locale.US, "%02d", 10 * idx);
                break;

            case DAY_OF_WEEK:
            case DAY_OF_WEEK_SHORT:
            case DAY_OF_WEEK_NUM: {
                String pattern = "dd";
                if (this == DAY_OF_WEEK) {
                    pattern = "EEEE";
                } else if (this == DAY_OF_WEEK_SHORT) {
                    pattern = "EE";
                }
                formatter = DateTimeFormat.forPattern(pattern).withLocale(locale);
                // Undoes the shift that getCurrent adds, so an index maps back to the same
                // weekday. DAY_OF_WEEK_NUM keeps the pattern dd, which prints that weekday's day
                // of the month within the current week.
                day = MathUtils.mod(idx - LocaleConfig.Companion.getInstance(ctx.getApplicationContext()).getFirstWeekdayOffset(), 7);
                res = ctx.getNow().withDayOfWeek(day + 1).toString(formatter);
                break;
            }
            case DAY_OF_MONTH: {
                formatter = DateTimeFormat.forPattern("dd EEEE").withLocale(locale);
                // idx + 1 must not exceed the current month's length, which getCount supplies as
                // the upper bound.
                res = ctx.getNow().withDayOfMonth(idx + 1).toString(formatter);
                break;
            }
            case DAY_OF_MONTH_SHORT: {
                formatter = DateTimeFormat.forPattern("dd EE").withLocale(locale);
                res = ctx.getNow().withDayOfMonth(idx + 1).toString(formatter);
                break;
            }
            case DAY_OF_MONTH_NUM:
                formatter = DateTimeFormat.forPattern("dd").withLocale(locale);
                res = ctx.getNow().withDayOfMonth(idx + 1).toString(formatter);
                break;
            case MONTH:
                formatter = DateTimeFormat.forPattern("MMMM").withLocale(locale);
                res = ctx.getNow().withMonthOfYear(idx + 1).toString(formatter);
                break;

            case MONTH_SHORT:
                formatter = DateTimeFormat.forPattern("MMM").withLocale(locale);
                res = ctx.getNow().withMonthOfYear(idx + 1).toString(formatter);
                break;
            default:
                if (label != null) {
                    // CUSTOM text comes from the label template, with the index exposed to it as
                    // the variable index.
                    res = label.setVariable("index", idx).evaluate();
                }
                break;
        }
        return res;

    }

    @Override
    public String label(Context ctx) {
        return EnumUtils.getEnumLabel(ctx, this);
    }

    public boolean needsUpdate(UpdateFlags updateFlags) {
        // The sign bit, Long.MIN_VALUE, forces a refresh for every mode; otherwise the mode's own
        // flag decides.
        return updateFlags.hasFlag(Long.MIN_VALUE) || updateFlags.hasFlag(getUsedFlag());
    }

}
