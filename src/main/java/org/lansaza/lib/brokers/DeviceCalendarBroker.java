package org.lansaza.lib.brokers;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.database.ContentObserver;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.format.DateUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.regex.PatternSyntaxException;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.lansaza.config.BuildEnv;
import org.lansaza.lib.AppLog;
import org.lansaza.lib.RxSchedulers;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.calendar.CalendarEvent;
import org.lansaza.lib.calendar.CalendarEventLoader;
import org.lansaza.lib.calendar.CalendarFilter;
import org.lansaza.lib.permission.Permission;
import org.lansaza.lib.utils.MathUtils;

/**
 * Serves calendar events from a cache. Misses and dirty entries queue requests that are loaded in
 * batches off the calling thread.
 */
public class DeviceCalendarBroker extends BaseBroker {

    private static final String TAG = AppLog.tagFor(DeviceCalendarBroker.class);

    /**
     * Months covered when a request has no date.
     */
    private final static int DEFAULT_LOOK_AHEAD_MONTHS = 6;
    /**
     * Passed as milliseconds to the publisher's timed operator in createSubscription. The query
     * step receives requests as a List.
     */
    private final static long DEBOUNCE_TIME = 500;

    @SuppressLint("UseSparseArrays")
    private final ConcurrentHashMap<Integer, CalendarCacheEntry> mCache = new ConcurrentHashMap<>();
    private final io.reactivex.rxjava3.subjects.Subject<CalendarRequest> mCalendarPublisher =
            io.reactivex.rxjava3.subjects.PublishSubject.<CalendarRequest>create().toSerialized();
    /**
     * Any calendar change marks every entry dirty; entries keep being served until reloaded.
     */
    private final ContentObserver mCalendarObserver = new ContentObserver(null) {

        @Override
        public void onChange(boolean selfChange) {
            onChange(selfChange, null);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            getTag();
            cleanCache(true);
            postEvent(UpdateFlags.PRESET_CALENDAR_COPY);
        }
    };

    private io.reactivex.rxjava3.disposables.Disposable mCalendarSubscriber;

    DeviceCalendarBroker(BrokerManager mBrokerManager) {
        super(mBrokerManager);
    }

    public static void updateEvents(DeviceCalendarBroker broker, List list) {
        try {
            broker.cacheResults(list);
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public static List queryEvents(DeviceCalendarBroker broker, List list) {
        try {
            return broker.queryCalendarEvents(list);
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public static void logQueryError(Throwable error) {
        AppLog.w(TAG, "Unable to query calendar", error);
    }

    static String getTag() {
        return TAG;
    }

    /**
     * Rebuilt by getEvents whenever it is missing or disposed. Queries run on the CPU scheduler
     * and caching runs on the Android scheduler.
     */
    private io.reactivex.rxjava3.disposables.Disposable createSubscription() {
        return this.mCalendarPublisher.observeOn(RxSchedulers.cpuScheduler()).buffer(this.mCalendarPublisher.debounce(DEBOUNCE_TIME, TimeUnit.MILLISECONDS)).map(new CalendarQueryMapper(this)).observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new CalendarUpdateConsumer(this), error -> logQueryError((Throwable) error));
    }

    /**
     * A null date contributes 0, so undated requests with the same filter and calendar share one
     * key.
     */
    protected static int buildCacheKey(DateTime dateTime, CalendarFilter calendarFilter, String calendarName) {
        return ((dateTime != null ? dateTime.getYear() * 1000 + dateTime.getDayOfYear() : 0)
                + calendarFilter.toString() + calendarName).hashCode();
    }

    /**
     * One instance load serves the whole batch. Each request then filters the shared list, so
     * results follow request order.
     */
    private List queryCalendarEvents(List list) throws Throwable {
        long beginTime = Long.MAX_VALUE;
        long endTime = Long.MIN_VALUE;
        for (CalendarRequest request : (List<CalendarRequest>) list) {
            beginTime = Math.min(beginTime, CalendarRequest.getRangeEnd(request));
            endTime = Math.max(endTime, CalendarRequest.getRangeStart(request));
        }
        List<CalendarEvent> instances = new ArrayList<>();
        // Allows 100 instances per request, bounded by 200 and 2000 through clampInt.
        int limit = MathUtils.clampInt(200, 2000, list.size() * 100);
        new CalendarEventLoader(getContext()).setBeginTime(beginTime).setEndTime(endTime).setLimit(limit).loadInstances(instances);
        List results = new ArrayList();
        for (CalendarRequest request : (List<CalendarRequest>) list) {
            results.add(request.buildResult(instances));
        }
        return results;
    }

    /**
     * New entries replace any with the same key and start clean. One update is posted per batch.
     */
    private void cacheResults(List list) throws Throwable {
        for (CalendarCacheEntry entry : (List<CalendarCacheEntry>) list) {
            this.mCache.put(entry.getHash(), entry);
        }
        list.size();
        postEvent(UpdateFlags.PRESET_CALENDAR_COPY);
    }

    @Override
    protected void onStop() {
        if (this.mCalendarSubscriber != null && !this.mCalendarSubscriber.isDisposed()) {
            this.mCalendarSubscriber.dispose();
        }
        cleanCache(false);
    }

    /**
     * With permission, enabling registers the three observers and disabling cleans and
     * unregisters. Without permission nothing is registered or removed.
     */
    @Override
    protected void onEnabledChanged(boolean enabled) {
        try {
            ContentResolver contentResolver = getContext().getContentResolver();
            if (enabled || !Permission.CALENDAR.isGranted(getContext())) {
                if (Permission.CALENDAR.isGranted(getContext())) {
                    contentResolver.registerContentObserver(CalendarContract.Events.CONTENT_URI, true, this.mCalendarObserver);
                    contentResolver.registerContentObserver(CalendarContract.Instances.CONTENT_URI, true, this.mCalendarObserver);
                    contentResolver.registerContentObserver(CalendarContract.Reminders.CONTENT_URI, true, this.mCalendarObserver);
                }
                return;
            }
            cleanCache(false);
            contentResolver.unregisterContentObserver(this.mCalendarObserver);
        } catch (Exception e) {
        }
    }

    /**
     * Expired entries are removed. Other entries are marked dirty when forced, in debug builds, or
     * when undated, so their next read queues a reload.
     */
    public void cleanCache(boolean forced) {
        synchronized (this.mCache) {
            List<Integer> expiredKeys = new ArrayList<>();
            for (Map.Entry<Integer, CalendarCacheEntry> entry : this.mCache.entrySet()) {
                CalendarCacheEntry calendarCacheEntry = entry.getValue();
                if (calendarCacheEntry.isExpired()) {
                    entry.getKey();
                    expiredKeys.add(entry.getKey());
                } else if (BuildEnv.isDebug() || forced || CalendarCacheEntry.getDate(calendarCacheEntry) == null) {
                    calendarCacheEntry.markDirty();
                }
            }
            for (Integer expiredKey : expiredKeys) {
                expiredKey.intValue();
                this.mCache.remove(expiredKey);
            }
        }
    }

    /**
     * A dirty entry is still returned while a reload is queued. A miss returns an empty array, and
     * the data arrives with a later PRESET_CALENDAR_COPY.
     */
    public CalendarEvent[] getEvents(DateTime dateTime, CalendarFilter calendarFilter, String calendarName) {
        CalendarCacheEntry calendarCacheEntry;
        synchronized (this.mCache) {
            calendarCacheEntry = this.mCache.get(buildCacheKey(dateTime, calendarFilter, calendarName));
        }
        if (calendarCacheEntry == null || calendarCacheEntry.isDirty()) {
            CalendarRequest calendarRequest = new CalendarRequest(dateTime, calendarFilter, calendarName);
            if (this.mCalendarSubscriber == null || this.mCalendarSubscriber.isDisposed()) {
                this.mCalendarSubscriber = createSubscription();
            }
            this.mCalendarPublisher.onNext(calendarRequest);
        }
        return calendarCacheEntry != null ? calendarCacheEntry.getEvents() : new CalendarEvent[0];
    }

    // Rethrows a checked throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    @Keep
    public static class CalendarRequest {
        private final String mCalendar;
        private final DateTime mDate;
        private final CalendarFilter mFilter;

        CalendarRequest(DateTime dateTime, CalendarFilter calendarFilter, String calendarName) {
            this.mFilter = calendarFilter;
            this.mCalendar = calendarName;
            this.mDate = dateTime;
        }

        static long getRangeStart(CalendarRequest calendarRequest) {
            return calendarRequest.computeRangeStart();
        }

        static long getRangeEnd(CalendarRequest calendarRequest) {
            return calendarRequest.computeRangeEnd();
        }

        private long computeRangeStart() {
            DateTime dateTime = this.mDate == null ? new DateTime() : this.mDate;
            return dateTime.plusDays(1)
                    .plusMonths(this.mDate == null ? DeviceCalendarBroker.DEFAULT_LOOK_AHEAD_MONTHS : 0)
                    .getMillis();
        }

        private long computeRangeEnd() {
            DateTime dateTime = this.mDate == null ? new DateTime() : this.mDate;
            return dateTime.withTimeAtStartOfDay().minusDays(1).getMillis();
        }

        /**
         * The last test uses String.matches, so the name also works as a regular expression over
         * the whole calendar name. An invalid pattern or a missing calendar name fails that test.
         */
        private boolean matchesCalendar(@NonNull CalendarEvent calendarEvent) {
            if (StringUtils.isEmpty(this.mCalendar) || StringUtils.equalsIgnoreCase(this.mCalendar, calendarEvent.getCalendarName())) {
                return true;
            }
            try {
                return calendarEvent.getCalendarName() != null && calendarEvent.getCalendarName().matches(this.mCalendar);
            } catch (PatternSyntaxException e) {
                return false;
            }
        }

        /**
         * NONE keeps all events, ALLDAY keeps only all-day events, and EVENT keeps only timed
         * ones. Any other value matches nothing.
         */
        private boolean matchesFilter(@NonNull CalendarEvent calendarEvent) {
            return this.mFilter == CalendarFilter.NONE || this.mFilter == CalendarFilter.ALLDAY && calendarEvent.isAllDay()
                    || this.mFilter == CalendarFilter.EVENT && !calendarEvent.isAllDay();
        }

        /**
         * Keeps events overlapping this request's window, sorted by natural order. Entries live
         * one minute in debug builds and one day otherwise.
         */
        public CalendarCacheEntry buildResult(List<CalendarEvent> list) {
            List matching = new ArrayList();
            DateTime start = this.mDate == null ? new DateTime() : this.mDate.withTimeAtStartOfDay();
            DateTime end = this.mDate == null
                    ? start.plusMonths(DeviceCalendarBroker.DEFAULT_LOOK_AHEAD_MONTHS)
                    : start.plusDays(1).minusMillis(1);
            DateTimeZone zone = start.getZone();
            for (CalendarEvent calendarEvent : list) {
                if (matchesFilter(calendarEvent) && matchesCalendar(calendarEvent)) {
                    DateTime startTime = calendarEvent.getStartTime(zone);
                    DateTime endTime = calendarEvent.getEndTime(zone);
                    if (!end.isBefore(startTime) && !start.isAfter(endTime)) {
                        matching.add(calendarEvent);
                    }
                }
            }
            Collections.sort(matching);
            return new CalendarCacheEntry(this, (CalendarEvent[]) matching.toArray(new CalendarEvent[matching.size()]), BuildEnv.isDebug() ? DateUtils.MINUTE_IN_MILLIS : DateUtils.DAY_IN_MILLIS);
        }

        public DateTime getDate() {
            return this.mDate;
        }

        /**
         * Must stay equal to the key getEvents looks up, or entries are never hit.
         */
        public int getCacheKey() {
            return DeviceCalendarBroker.buildCacheKey(this.mDate, this.mFilter, this.mCalendar);
        }

        @Override
        public String toString() {
            return String.format("DATE:%s/FILTER:%s/CALENDAR:%s", new Object[]{this.mDate, this.mFilter, this.mCalendar});
        }
    }

    /**
     * Lifetime counts from the last read, not from creation.
     */
    private static class CalendarCacheEntry {
        private final DateTime mDate;
        private final long mExpire;
        private final int mHash;
        private long mLastUsed;
        private boolean mDirty = false;
        private final CalendarEvent[] mEvents;

        CalendarCacheEntry(CalendarRequest calendarRequest, CalendarEvent[] events, long expire) {
            this.mHash = calendarRequest.getCacheKey();
            this.mDate = calendarRequest.getDate();
            this.mExpire = expire;
            this.mEvents = events;
            this.mLastUsed = System.currentTimeMillis();
        }

        static DateTime getDate(CalendarCacheEntry calendarCacheEntry) {
            return calendarCacheEntry.mDate;
        }

        public boolean isDirty() {
            return this.mDirty;
        }

        /**
         * Undated entries never expire. A dated daily entry is dropped at cleanup after more than
         * 86,400,000 ms unread.
         */
        public boolean isExpired() {
            return this.mDate != null && System.currentTimeMillis() - this.mLastUsed > this.mExpire;
        }

        public CalendarEvent[] getEvents() {
            this.mLastUsed = System.currentTimeMillis();
            return this.mEvents;
        }

        public int getHash() {
            return this.mHash;
        }

        /**
         * There is no way back; only a replacement entry from cacheResults is clean.
         */
        void markDirty() {
            this.mDirty = true;
        }
    }
}
