/*
 * Owns the process-wide set of brokers, keyed by BrokerType, and routes broadcasts and update
 * requests to them. getService creates brokers lazily and lets each add actions to a shared
 * foreground and background IntentFilter. setVisible then registers one receiver per filter and
 * tells every broker whether it is enabled. Received intents are moved to the disk scheduler and
 * fanned out by dispatchIntent, whose merged UpdateFlags go to ContentLoader. collectData polls
 * brokers on demand, and destroy stops them and drops the singleton so the next getInstance builds
 * a new one.
 */
package org.lansaza.lib.brokers;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.functions.Consumer;

import org.lansaza.config.BuildEnv;
import org.lansaza.lib.AppLog;
import org.lansaza.lib.ContentLoader;
import org.lansaza.lib.RxSchedulers;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.UpdateReceiver;
import org.lansaza.lib.extensions.ContextExtensionsKt;
import org.lansaza.lib.scheduler.NetworkUpdateJob;
import org.lansaza.lib.utils.DisplayUtils;
import org.lansaza.lib.utils.PowerUtils;

public class BrokerManager {

    private static final String TAG = AppLog.tagFor(BrokerManager.class);

    /**
     * Holds only the application context taken in the constructor.
     */
    @SuppressLint("StaticFieldLeak")
    private static BrokerManager sInstance;

    private final Context mContext;
    private final boolean mIsEditor;
    private final Map<BrokerType, BaseBroker> mServices;
    /**
     * Starts from whether the screen is on, and afterwards is set only through setVisible.
     */
    private boolean mVisible;

    /**
     * Each broker adds its actions to one of these filters. Foreground actions are listened for
     * only while visible; background ones are listened for nearly always.
     */
    private final IntentFilter mFgFilter = new IntentFilter();
    private final IntentFilter mBgFilter = new IntentFilter();
    /**
     * Two separate receiver objects, so each can be registered and unregistered on its own.
     */
    private final BroadcastReceiver mFgReceiver = new BrokerReceiver();
    private final BroadcastReceiver mBgReceiver = new BrokerReceiver();

    public static BrokerManager getInstance(@NonNull Context context) {
        return createInstance(context, true);
    }

    /**
     * addDefault counts only on the call that creates the instance. Later calls return the
     * existing one whatever they pass.
     */
    public static synchronized BrokerManager createInstance(@NonNull Context context, Boolean addDefault) {
        if (sInstance == null) {
            sInstance = new BrokerManager(context.getApplicationContext(), addDefault);
        }
        return sInstance;
    }

    static String getTag() {
        return TAG;
    }

    /**
     * Hides and stops every broker under the map lock, then clears the map. An exception is
     * logged, and the singleton is still nulled.
     */
    public static void destroy() {
        if (sInstance != null) {
            synchronized (sInstance.mServices) {
                try {
                    sInstance.setVisible(false);
                    sInstance.releaseServices();
                    sInstance.mServices.clear();
                } catch (Exception e) {
                    AppLog.e(TAG, "Unable to clear services", e);
                }
            }
        }
        sInstance = null;
    }


    private BrokerManager(Context context, Boolean addServices) {
        mContext = context.getApplicationContext();
        mServices = new ConcurrentHashMap<>();
        mIsEditor = BuildEnv.isEditor(context);
        mVisible = PowerUtils.isScreenOn(context);
        AppLog.infoArgs(TAG, "Service manager started, editor: %b", mIsEditor);

        // Each getService call creates and registers its broker, so these four exist from the
        // start.
        if (addServices) {
            // Start default services
            getService(BrokerType.BROADCAST);
            getService(BrokerType.BATTERY);
            getService(BrokerType.TRAFFIC);
            getService(BrokerType.LOCATION);
        }
    }


    /**
     * Release all services and freeze
     */
    private void releaseServices() {
        // Hides first, so brokers get onEnabledChanged(false) and receivers are unregistered
        // before onStop runs.
        setVisible(false);
        synchronized (mServices) {
            for (BrokerType type : mServices.keySet()) {
                BaseBroker service = mServices.get(type);
                if (service != null) {
                    service.onStop();
                }
            }
        }
    }


    /**
     * Returns the existing broker or creates one through type.getInstance(this). If that returns
     * null, nothing is stored and null is returned.
     */
    public BaseBroker getService(BrokerType type) {
        final boolean newService;
        synchronized (mServices) {
            BaseBroker broker;
            if (!mServices.containsKey(type) && (broker = type.getInstance(this)) != null) {
                broker.registerFilters(mFgFilter, mBgFilter);
                mServices.put(type, broker);
                newService = true;
            } else {
                newService = false;
            }
        }
        // Runs outside the lock. It re-registers both receivers with the filters as they now stand
        // and pushes the current visibility to every broker, including the new one.
        if (newService) {
            setVisible(mVisible);
        }
        return mServices.get(type);
    }

    /**
     * The cast is unchecked and cls serves only type inference, so a wrong class shows up as a
     * ClassCastException at the caller.
     */
    @SuppressWarnings("unchecked")
    public <T extends BaseBroker> T getServiceAs(BrokerType type, Class<T> cls) {
        return (T) getService(type);
    }

    protected Context getContext() {
        return mContext;
    }

    public boolean isEditor() {
        return mIsEditor;
    }

    protected boolean isVisible() {
        return mVisible;
    }

    /**
     * Runs on the disk scheduler through BrokerReceiver. Every broker sees the intent and may add
     * bits to one shared UpdateFlags.
     */
    protected void dispatchIntent(Intent intent) {
        String action = intent.getAction();
        final UpdateFlags flags = new UpdateFlags();
        synchronized (mServices) {
            for (BrokerType type : mServices.keySet()) {
                BaseBroker broker = mServices.get(type);
                if (broker == null) {
                    continue;
                }
                broker.onIntentReceived(flags, intent);
            }
        }

        // Publishes a single combined update, and only when some broker set a flag.
        if (!flags.isEmpty()) {
            ContentLoader.getInstance().publishUpdate(flags);
        }
    }

    public void refresh() {
        setVisible(mVisible);
    }

    /**
     * The order matters: brokers are told first, then receivers are re-registered, then network
     * work is queued.
     */
    public void setVisible(boolean shouldBeOn) {
        mVisible = shouldBeOn;
        DisplayUtils.INSTANCE.clearCache();
        // This loop takes no map lock; iterating the ConcurrentHashMap tolerates brokers being
        // added at the same time.
        for (BrokerType type : mServices.keySet()) {
            BaseBroker service = mServices.get(type);
            if (service != null) {
                service.onEnabledChanged(mVisible);
            }
        }

        // The background receiver stays registered unless this is the editor and it is hidden. It
        // is unregistered first, so each call registers it once with the current filter.
        if (mVisible || !mIsEditor) {
            // This receiver should be always on except in editor when is inactive
            unregisterQuietly(mBgReceiver);
            ContextCompat.registerReceiver(mContext, mBgReceiver, mBgFilter,
                    ContextCompat.RECEIVER_EXPORTED);
        }

        if (mVisible) {
            unregisterQuietly(mFgReceiver);
            ContextCompat.registerReceiver(mContext, mFgReceiver, mFgFilter,
                    ContextCompat.RECEIVER_EXPORTED);
        } else {
            // Unregistering a receiver that is not registered throws IllegalArgumentException,
            // which is ignored. In the editor the background receiver is unregistered as well.
            try {
                mContext.unregisterReceiver(mFgReceiver);
                if (mIsEditor) {
                    mContext.unregisterReceiver(mBgReceiver);
                }
            } catch (IllegalArgumentException ignored) {
            }
        }
        scheduleNetworkUpdate();

        // Periodic network work is scheduled with the current visibility only outside the editor.
        // The one-off update above is queued in both cases.
        if (!isEditor()) {
            NetworkUpdateJob.Companion.scheduleWork(getContext(), mVisible);
        }
    }

    public void scheduleNetworkUpdate() {
        NetworkUpdateJob.Companion.enqueueUpdate(getContext(), false, false, false, false);
    }

    private void unregisterQuietly(BroadcastReceiver receiver) {
        try {
            mContext.unregisterReceiver(receiver);
        } catch (IllegalArgumentException ignored) {
        }
    }

    /**
     * Collect data for updating provides with all services
     *
     * @param providerId (Header) ID of the provider
     * @param force      whenther or not force the query
     * @return flags collected from all services
     */
    public UpdateFlags collectData(@Nullable String providerId, boolean force) {
        // Without a network, a missing-network signal is sent and the empty flags are returned, so
        // no broker is asked.
        UpdateFlags flags = new UpdateFlags();
        if (!ContextExtensionsKt.isNetworkAvailable(mContext)) {
            // If the network is not available send signal
            UpdateReceiver.sendNetworkMissing(getContext(), providerId, force);
            return flags;
        }
        Set<BrokerType> typeSet = mServices.keySet();

        // A null or empty providerId means every broker is asked. Otherwise only the broker whose
        // type's toString() equals providerId is asked.
        boolean isTextEmpty = TextUtils.isEmpty(providerId);
        boolean isEditor = isEditor();
        for (BrokerType type : typeSet) {
            BaseBroker broker = mServices.get(type);
            if (!isTextEmpty && !providerId.equals(type.toString())) {
                // If we requested for specific provider ID and services is not it, skip
                continue;
            }
            long t1 = System.currentTimeMillis();
            if (broker != null) {
                // Each broker adds to the shared flags, and force is passed through unchanged.
                if (broker.onEvent(flags, force)) {
                    long t2 = System.currentTimeMillis();
                }
            }
        }
        return flags;
    }

    /**
     * Moves each intent off the calling thread. It calls getInstance, so an intent that arrives
     * after destroy creates a fresh manager with the default brokers.
     */
    static class BrokerReceiver extends BroadcastReceiver {

        private BrokerReceiver() {
        }

        @SuppressLint("CheckResult")
        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (intent == null) {
                return;
            }

            // The Boolean result is ignored. Errors thrown by the dispatch go to ErrorConsumer,
            // which logs them.
            Single.fromCallable(
                    new IntentCallable(context, intent)
            )
                    .subscribeOn(RxSchedulers.diskScheduler())
                    .subscribe(new BooleanConsumer(), new ErrorConsumer());
        }

        static class IntentCallable implements Callable<Boolean> {
            private final Context mContext;
            private final Intent mIntent;

            IntentCallable(Context context, Intent intent) {
                this.mContext = context;
                this.mIntent = intent;
            }

            @Override
            public Boolean call() {
                BrokerManager.getInstance(mContext).dispatchIntent(mIntent);
                return true;
            }
        }

        static class BooleanConsumer implements Consumer<Boolean> {
            BooleanConsumer() {
            }

            @Override
            public void accept(Boolean ignore) {
                // Nothing to do once the intent has been dispatched
            }

        }

        static class ErrorConsumer implements Consumer<Throwable> {
            ErrorConsumer() {
            }

            @Override
            public void accept(Throwable throwable) {
                AppLog.w(BrokerManager.getTag(), "Unable to update service", throwable);
            }

        }
    }
}
