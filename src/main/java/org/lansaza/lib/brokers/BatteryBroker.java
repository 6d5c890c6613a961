/*
 * Records battery changes and estimates when the battery will reach full, or empty when unplugged.
 * Each battery-changed broadcast clears the cached samples and the learned rate, then sends a copy
 * of the intent through a serialized subject. On the background scheduler the sample is recorded
 * if it changed; back on the main thread a battery event is posted only when recording reported a
 * change. The cached samples and the rate are rebuilt lazily by the getters on the next estimate.
 * onStop disposes the chain, after which broadcasts no longer reach the recorder.
 */
package org.lansaza.lib.brokers;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.subjects.PublishSubject;
import io.reactivex.rxjava3.subjects.Subject;

import java.util.Objects;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.lansaza.config.provider.BaseConfigProvider;
import org.lansaza.lib.AppLog;
import org.lansaza.lib.AppPrefs;
import org.lansaza.lib.RxSchedulers;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.provider.BatterySample;
import org.lansaza.lib.provider.BatterySampleReader;
import org.lansaza.lib.utils.BatteryCurrentReader;

public class BatteryBroker extends BaseBroker {

    private static final String TAG = AppLog.tagFor(BatteryBroker.class);

    /**
     * Fallback milliseconds per percentage point used by estimateFullTime when no learned value is
     * stored: 800000 (about 13 minutes) when unplugged, 200000 when plugged.
     */
    private static final int DEFAULT_DISCHARGING_DELTA = 800000;
    private static final int DEFAULT_CHARGING_DELTA = 200000;

    private BatterySample mLastBatterySample;
    private BatterySample mPrevStateBatterySample;
    private BatterySample mCurrentStateOldestBatterySample;
    private BatteryManager mBatteryManager;
    /**
     * Milliseconds per percentage point used by estimateFullTime; null means it must be
     * recomputed, and every battery intent resets it to null.
     */
    private Long mLastDelta;

    /**
     * Serialized so that onNext calls from different threads are delivered one at a time.
     */
    private final Subject<Intent> mProviderIOSubject =
            PublishSubject.<Intent>create().toSerialized();
    /**
     * An exception from recording or posting ends this subscription after logStatsError runs,
     * because an Rx error is terminal; later intents are then dropped.
     */
    private final Disposable mProviderIOObserver = mProviderIOSubject
            .observeOn(RxSchedulers.backgroundScheduler())
            .map(intent -> filterBatterySample(this, intent))
            .observeOn(AndroidSchedulers.mainThread())
            .filter(BatteryBroker::isTrue)
            .subscribe(changed -> updateBatteryStats(this, changed), BatteryBroker::logStatsError);

    BatteryBroker(BrokerManager brokerManager) {
        super(brokerManager);
    }

    private Boolean checkSample(Intent intent) throws Throwable {
        return BatterySampleReader.recordIfChanged(getContext(), intent);
    }

    private void notifyBatteryChanged(Boolean changed) throws Throwable {
        postEvent(UpdateFlags.PRESET_BATTERY);
    }

    /**
     * Caches are cleared before the sample is queued, so the next estimate is built from this
     * sample. A copy of the intent is queued because it is read later on the background thread.
     */
    private void handleBatteryIntent(@NonNull Intent intent) {
        mLastBatterySample = new BatterySample(intent);
        mPrevStateBatterySample = null;
        mCurrentStateOldestBatterySample = null;
        mLastDelta = null;
        mProviderIOSubject.onNext(new Intent(intent));
    }

    /**
     * Static bridge for the Rx chain: the checked throwable is rethrown unchecked so it reaches
     * logStatsError.
     */
    public static void updateBatteryStats(BatteryBroker broker, Boolean changed) {
        try {
            broker.notifyBatteryChanged(changed);
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public static void logStatsError(Throwable error) {
        AppLog.w(TAG, "Unable to update battery stats", error);
    }

    /**
     * Runs on the background scheduler; its Boolean result decides through isTrue whether an event
     * is posted.
     */
    public static Boolean filterBatterySample(BatteryBroker broker, Intent intent) {
        try {
            return broker.checkSample(intent);
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public static boolean isTrue(Boolean value) {
        return value;
    }

    private BatteryManager getBatteryManager() {
        if (mBatteryManager == null) {
            mBatteryManager = (BatteryManager) getContext().getSystemService(Context.BATTERY_SERVICE);
        }
        return mBatteryManager;
    }

    @NonNull
    private BatterySample getOldestStateSample() {
        // Looks up the stored sample whose id equals the previous-state sample's time, and falls
        // back to the current sample, so the result is never null.
        if (mCurrentStateOldestBatterySample == null) {
            long stateId = getPrevStateSample().getTime();
            mCurrentStateOldestBatterySample = BatterySampleReader.getSampleById(getContext(),
                    stateId);
            Objects.toString(mCurrentStateOldestBatterySample);

            if (mCurrentStateOldestBatterySample == null) {
                mCurrentStateOldestBatterySample = getLastSample();
            }
        }
        return mCurrentStateOldestBatterySample;
    }

    @NonNull
    private BatterySample getPrevStateSample() {
        // Uses the last stored state-change sample, or the current sample when none exists; the
        // result is cached until the next battery intent.
        if (mPrevStateBatterySample == null) {
            mPrevStateBatterySample = BatterySampleReader.getLastStateSample(getContext());
            Objects.toString(mPrevStateBatterySample);
            if (mPrevStateBatterySample == null) {
                mPrevStateBatterySample = getLastSample();
            }
        }
        return mPrevStateBatterySample;
    }

    @Override
    protected void registerFilters(IntentFilter eventFilter, IntentFilter actionFilter) {
        actionFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        actionFilter.addAction(Intent.ACTION_POWER_CONNECTED);
        actionFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
    }

    @Override
    protected void onIntentReceived(UpdateFlags flags, Intent intent) {
        super.onIntentReceived(flags, intent);

        if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
            handleBatteryIntent(intent);
        }
    }

    @Override
    protected void onStop() {
        if (mProviderIOObserver != null && !mProviderIOObserver.isDisposed()) {
            mProviderIOObserver.dispose();
        }
    }

    @Override
    protected void onEnabledChanged(boolean enabled) {
    }

    public int getBatteryLevel() {
        // Reads the average current and switches to the instantaneous current when the average is
        // outside ±100,000,000. A zero reading falls back to BatteryCurrentReader. Readings above
        // 10000 or below -2500 are divided by 1000, so 450000 becomes 450 while -1800 is kept.
        long value = getBatteryManager().getLongProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_AVERAGE);
        if (value < -100000000 || value > 100000000) {
            value = getBatteryManager().getLongProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW);
        }
        if (value == 0) {
            value = BatteryCurrentReader.readCurrentNow();
        }
        if (value > 10000 || value < -2500) {
            value /= 1000;
        }
        return (int)value;
    }

    public DateTime estimateFullTime(DateTimeZone timeZone) {

        BatterySample lastBatterySample = getLastSample();

        // On Android P and later while charging, the system's estimate is used if it is
        // non-negative; otherwise the learned rate below applies.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P &&
                getBatteryManager().isCharging()) {
            try {
                long remaining = getBatteryManager().computeChargeTimeRemaining();
                if (remaining >= 0) {
                    long timeMillis = remaining + System.currentTimeMillis();
                    return new DateTime(timeMillis, DateTimeZone.UTC).withZone(timeZone);
                }
            } catch (Exception e) {
                AppLog.w(TAG, "Unable to get charging time", e);
            }
        }

        if (mLastDelta == null) {
            // The rate is learned only when the percentage has moved more than 5 points since the
            // previous state: 20 points over 2,400,000 ms gives 120000 ms per point. The learned
            // rate is stored under "battery_delta" plus the plug value.
            long deltaThreshold = getDeltaThreshold(lastBatterySample.getPlugged());

            BatterySample prevStateSample = getPrevStateSample();
            double deltaFromLastChange = Math.abs(lastBatterySample.getPercentage(getCurrentLevel()) -
                    prevStateSample.getPercentage(getCurrentLevel()));
            if (deltaFromLastChange > 5) {
                long deltaTime = lastBatterySample.getTime() - prevStateSample.getTime();
                deltaThreshold = (int)(deltaTime / deltaFromLastChange);
                getSettings().setString("battery_delta" + lastBatterySample.getPlugged(),
                        Long.toString(deltaThreshold));
            }
            mLastDelta = deltaThreshold;
        }
        // The distance is to 100 when plugged and to 0 when not. At 40% plugged with a rate of
        // 200000 ms, the result is now plus 60 × 200000 = 12,000,000 ms, about 3.3 hours.
        int deltaLevel = Math.abs(lastBatterySample.getPercentage(getCurrentLevel()) -
                (lastBatterySample.isPlugged() ? 100 : 0));
        long timeToFull = System.currentTimeMillis() + (deltaLevel * mLastDelta);
        return new DateTime(timeToFull, DateTimeZone.UTC).withZone(timeZone);
    }

    /**
     * The plug value 0 selects the discharging default. A stored value that is not an integer
     * makes parseInt throw NumberFormatException.
     */
    private int getDeltaThreshold(int isPlugged) {

        BaseConfigProvider settings = AppPrefs.getInstance(getContext());
        int defValue = isPlugged == 0 ? DEFAULT_DISCHARGING_DELTA : DEFAULT_CHARGING_DELTA;

        return Integer.parseInt(settings.getString("battery_delta" + isPlugged,
                Integer.toString(defValue)));
    }

    public DateTime getOldestSampleTime(DateTimeZone timeZone) {
        return new DateTime(getOldestStateSample().getTime(), DateTimeZone.UTC).withZone(timeZone);
    }

    @NonNull
    public BatterySample getLastSample() {
        // Built from the context when no broadcast has arrived yet, so callers always get a
        // sample.
        synchronized (this) {
            if (mLastBatterySample == null) {
                mLastBatterySample = new BatterySample(getContext());
            }
            return mLastBatterySample;
        }
    }

    /**
     * Returns the sample's scale, which callers pass to getPercentage.
     */
    public int getCurrentLevel() {
        return getLastSample().getScale();
    }

    @Nullable
    public BatterySample getSampleAt(@Nullable DateTime dateTime) {
        return BatterySampleReader.getSampleAt(getContext(), dateTime);
    }

    // Rethrows a checked throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call sites, so the unchecked cast lets the
        // original throwable propagate unchanged. The return type only lets callers write throw.
        throw (T) thrown;
    }
}
