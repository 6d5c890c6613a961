/*
 * Keeps the device location, the broadcast plugin values and the traffic history in memory for
 * this process, and exposes them to clients through the binder stub. Location fixes from the
 * provider client, and update requests made through the binder, are queued on a task queue and
 * then resolved by refreshLocation. Plugin broadcasts and traffic triggers arrive through two
 * receivers that are registered in onCreate and unregistered in onDestroy. Each change marks its
 * cache id dirty, so writeCacheEntries saves it, and requests a broadcast with the matching update
 * flags. readCacheEntries replaces the in-memory caches with the stored ones.
 */
package org.lansaza.lib.services;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.net.ConnectivityManager;
import android.os.BaseBundle;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.core.content.ContextCompat;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;

import java.util.Set;

import org.joda.time.DateTime;
import org.lansaza.config.WeatherConfig;
import org.lansaza.lib.AppLog;
import org.lansaza.lib.AppPrefs;
import org.lansaza.lib.RxSchedulers;
import org.lansaza.lib.aqi.AqException;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.location.LocationCache;
import org.lansaza.lib.location.LocationData;
import org.lansaza.lib.location.LocationException;
import org.lansaza.lib.locationprovider.FusedLocationProviderFactory;
import org.lansaza.lib.locationprovider.LocationClient;
import org.lansaza.lib.locationprovider.LocationProviderRequest;
import org.lansaza.lib.locationprovider.LocationUpdateListener;
import org.lansaza.lib.permission.Permission;
import org.lansaza.lib.plugins.BroadcastCache;
import org.lansaza.lib.plugins.BroadcastEntry;
import org.lansaza.lib.remoteconfig.RemoteConfig;
import org.lansaza.lib.remoteconfig.RemoteConfigHolder;
import org.lansaza.lib.taskqueue.TaskQueue;
import org.lansaza.lib.taskqueue.TaskRequest;
import org.lansaza.lib.traffic.TrafficHistory;
import org.lansaza.lib.traffic.TrafficInfo;
import org.lansaza.lib.utils.DebugInfoCollector;
import org.lansaza.lib.weather.WeatherException;
import org.lansaza.lib.weather.WeatherPluginServiceClient;

/**
 * Core service that handles:
 * - location updates
 * - broadcasts
 * - traffic
 */
public class CoreService extends CacheService {

    private static final String TAG = AppLog.tagFor(CoreService.class);

    /**
     * Cache ids shared by readCacheEntries, writeCacheEntries and every markCacheDirty call, so
     * each must match the id used when the entry was written.
     */
    private static final String CACHE_LOCATION = "location";
    private static final String CACHE_TRAFFIC = "traffic";
    private static final String CACHE_BROADCASTS = "broadcasts";
    private static final String PLUGIN_EXT_ZOOPER = "zooper";
    /**
     * Action and extra keys of an external widget broadcast; handleBroadcastIntent stores its
     * values under PLUGIN_EXT_ZOOPER.
     */
    private static final String ZOOPER_ACTION = "org.zooper.zw.action.TASKERVAR";
    private static final String ZOOPER_BUNDLE_NAME = "org.zooper.zw.tasker.var.extra.BUNDLE";
    private static final String ZOOPER_BUNDLE_VAR_NAME = "org.zooper.zw.tasker.var.extra.STRING_VAR";
    private static final String ZOOPER_BUNDLE_VAR_VALUE = "org.zooper.zw.tasker.var.extra.STRING_TEXT";

    public static final String PLUGIN_EXT_TASKER = "tasker";
    /**
     * Created lazily by getLocationClient and set to null by stopLocationClient; the next
     * getLocationClient call then builds a fresh client.
     */
    private LocationClient mLocationClient;
    private LocationCache mLocationCache = new LocationCache();
    /**
     * Feeds both the location mode choice in startLocationUpdates and the throttle interval in
     * refreshLocation; starts true until a client reports visibility.
     */
    private boolean mVisible = true;
    private BroadcastCache mBroadcastCache = new BroadcastCache();
    private TrafficHistory mTrafficHistory = new TrafficHistory();
    /**
     * Timestamp in milliseconds of the last refresh that was triggered by a location change; 0
     * lets the first changed fix pass the interval check.
     */
    private long mLastLocationUpdate = 0;
    private final TaskQueue<Long> mTaskManager = TaskQueue.Companion.getInstance("location_update", RxSchedulers.uploadScheduler());
    /**
     * Each fix the client delivers goes through submitLocation and then onto the task queue, not
     * straight into the cache.
     */
    private final LocationUpdateListener mLocationCallback = this::submitLocation;
    private final TrafficReceiver mTrafficReceiver = new TrafficReceiver();
    private final PluginReceiver mPluginReceiver = new PluginReceiver();
    private RemoteConfig remoteConfig;
    /**
     * Holds the traffic refresh subscriptions so onDestroy can dispose of any still running.
     */
    io.reactivex.rxjava3.disposables.CompositeDisposable mDisposable = new io.reactivex.rxjava3.disposables.CompositeDisposable();

    private final ICoreService.Stub mBinder = new ICoreService.Stub() {

        @Override
        public boolean setLocationData(int locationId, @Nullable LocationData locationData) {
            // A null location, or one setLocation rejects, returns false and triggers no broadcast
            // or cache write.
            if (locationData != null) {
                if (mLocationCache.setLocation(locationId, locationData)) {
                    requestBroadcastDelayed(UpdateFlags.PRESET_LOCATION, 500);
                    markCacheDirty(CACHE_LOCATION);
                    return true;
                }
            }
            return false;
        }

        @Override
        public LocationData getLocation(int id) {
            return mLocationCache.getLocation(CoreService.this, id);
        }

        @Override
        public void updateLocation(boolean restart) {
            CoreService.this.updateLocation(restart);
        }

        @Override
        public boolean isLocationActive(int id) {
            return mLocationCache.hasLocation(id);
        }

        @Override
        public void setBroadcastData(String serializedData) {
            try {
                // Incoming data is merged into the current cache rather than replacing it; JSON
                // that parses to null is ignored and parse errors are only logged.
                BroadcastCache data = getGson().fromJson(serializedData, BroadcastCache.class);
                if (data != null) {
                    mBroadcastCache.merge(data);
                    requestBroadcast(UpdateFlags.PRESET_BROADCAST);
                    markCacheDirty(CACHE_BROADCASTS);
                }
            } catch (Exception e) {
                AppLog.errorWithThrowable(TAG, "Unable to set broadcast data", e);
            }
        }

        @Override
        public String getSerializedBroadcastData() {
            try {
                return getGson().toJson(mBroadcastCache);
            } catch (Exception e) {
                AppLog.errorWithThrowable(TAG, "Unable to get broadcast data", e);
            }
            // Null tells the caller that serialization failed.
            return null;
        }

        @Override
        public void visibilityChanged(boolean visible) {
            CoreService.this.setVisible(visible);
        }

        @Override
        public TrafficInfo getTrafficSum(long t1, long t2) {
            return mTrafficHistory.getTotal(new DateTime(t1), new DateTime(t2));
        }

        @Override
        public void ping() {
            // Requests a broadcast with an empty flag set after one second.
            requestBroadcastDelayed(new UpdateFlags(), 1000);
        }

        @Override
        @WorkerThread
        public String forceUpdateAddress(int id) {
            // Runs the address lookup on the calling thread; returns null on success or the
            // exception message on failure, so callers must check for null.
            try {
                loadLocation(id);
                return null;
            } catch (Exception e) {
                return e.getMessage();
            }
        }

        @Override
        @WorkerThread
        public String forceUpdateWeather(int id) {
            // Same contract as forceUpdateAddress, but refreshes weather data for the location id.
            try {
                loadWeatherLocation(id);
                return null;
            } catch (Exception e) {
                return e.getMessage();
            }
        }

        @Override
        public void setBroadcastPluginValue(String ext, String id, String value) {
            CoreService.this.setBroadcastValue(ext, id, value);
        }

        @Override
        public BroadcastEntry getBroadcastPluginValue(String ext, String id) {
            return mBroadcastCache.getEntry(ext, id);
        }

        @Override
        public void weatherSubscriptionChanged() {
            WeatherPluginServiceClient.obtain(getApplicationContext()).queryPurchases();
        }
    };

    @Override
    protected void readCacheEntries(CacheReader reader) {
        mLocationCache = reader.readCache(CACHE_LOCATION, LocationCache.class);
        mTrafficHistory = reader.readCache(CACHE_TRAFFIC, TrafficHistory.class);
        // Stored broadcast entries are read only when nothing is in memory yet, so values recorded
        // before the cache load are not overwritten.
        if (mBroadcastCache.isEmpty()) {
            mBroadcastCache = reader.readCache(CACHE_BROADCASTS, BroadcastCache.class);
        }
        // Ensure updates
        UpdateFlags updates = new UpdateFlags();
        updates.addAll(UpdateFlags.PRESET_LOCATION);
        updates.addAll(UpdateFlags.PRESET_BROADCAST);
        requestBroadcastDelayed(updates, 500);
    }

    @Override
    @WorkerThread
    protected void writeCacheEntries(CacheWriter writer, @NonNull Set<String> cacheIds) {
        // An empty id set means write everything; otherwise only the named caches are written.
        if (cacheIds.isEmpty() || cacheIds.contains(CACHE_LOCATION)) {
            writer.writeCache(CACHE_LOCATION, mLocationCache);
        }
        if (cacheIds.isEmpty() || cacheIds.contains(CACHE_TRAFFIC)) {
            // Traffic counters are refreshed just before saving, so the stored history includes
            // the latest usage.
            mTrafficHistory.refresh(this);
            writer.writeCache(CACHE_TRAFFIC, mTrafficHistory);
        }
        if (cacheIds.isEmpty() || cacheIds.contains(CACHE_BROADCASTS)) {
            // Expired broadcast entries are dropped before saving so they are not persisted.
            mBroadcastCache.removeExpired();
            writer.writeCache(CACHE_BROADCASTS, mBroadcastCache);
        }
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must be set before any location refresh runs, since loadLocation, loadWeatherLocation
        // and refreshLocation all read its provider.
        this.remoteConfig = RemoteConfigHolder.getRemoteConfig(this);
        registerReceivers();
        startLocationUpdates();
    }

    @SuppressLint("MissingPermission")
    private void startLocationUpdates() {
        // Synchronized on the service so concurrent visibility changes cannot interleave stopping
        // and restarting the client.
        synchronized (this) {
            stopLocationClient();
            LocationClient locationClient = getLocationClient();
            if (locationClient != null) {
                AppPrefs prefs = AppPrefs.getInstance(this);
                WeatherConfig weatherConfig = WeatherConfig.Companion.getInstance(this);
                // Updates run only when location slot 0 is marked real and permission is granted;
                // otherwise the client is stopped.
                if (weatherConfig.getLocation(0).isRealLocation() && Permission.Companion.hasPermission(this)) {
                    // The mode is chosen as needing location only when the UI is visible and the
                    // preset flags ask for location; for example, when hidden, needsLocation is
                    // false whatever the presets say.
                    boolean needsLocation = mVisible && prefs.getPresetFlags().needsLocation();
                    LocationProviderRequest request = prefs.getLocationMode(needsLocation).toLocationProviderRequest();
                    AppLog.infoArgs(TAG, "Enabling location updates %s", request);
                    locationClient.start();
                    locationClient.request(request);
                } else {
                    stopLocationClient();
                }
            }
        }
    }

    /**
     * Force reading the address, but synchronously
     */
    @WorkerThread
    private void loadLocation(int id) throws LocationException {
        UpdateFlags updateFlags = new UpdateFlags();
        // The address is fetched with the force flag set; cache and broadcast updates follow only
        // if the fetch added update flags.
        LocationData loc = mLocationCache.getLocation(this, id);
        loc.fetchAddress(this, remoteConfig.getProvider(), true, updateFlags);
        if (!updateFlags.isEmpty()) {
            markCacheDirty(CACHE_LOCATION);
            requestBroadcastDelayed(updateFlags, 1000);
        }
    }

    /**
     * Force reading weather information, but synchronously
     */
    @WorkerThread
    private void loadWeatherLocation(int id) throws WeatherException, LocationException, AqException {
        UpdateFlags updateFlags = new UpdateFlags();
        // Refreshes weather for the one id with force set and the number 15L passed; an empty flag
        // set afterwards means nothing changed and nothing is saved.
        mLocationCache.refreshLocations(this, remoteConfig.getProvider(), true, updateFlags, 15L, id, false);
        if (!updateFlags.isEmpty()) {
            markCacheDirty(CACHE_LOCATION);
            requestBroadcastDelayed(updateFlags, 1000);
        }
    }

    private LocationClient getLocationClient() {
        LocationClient locationClient;
        // Creation and read are done under the same lock as startLocationUpdates, so only one
        // client instance exists at a time.
        synchronized (this) {
            if (mLocationClient == null) {
                mLocationClient = FusedLocationProviderFactory.INSTANCE.create(this, mLocationCallback);
            }
            locationClient = mLocationClient;
        }
        return locationClient;
    }

    private void submitLocation(Location location) {
        // Null fixes are dropped; others are queued as normal requests that neither force the
        // update nor skip the location comparison.
        if (location != null) {
            postLocationRequest(new LocationRequest.Builder()
                    .setLocation(location)
                    .setForceUpdate(false)
                    .setIgnoreLocation(false)
                    .build());
        }
    }

    /**
     * Adapter that gives the task queue a Long result: the milliseconds refreshLocation spent.
     */
    private Long resolveLocationRequest(LocationRequest locationRequest) {
        return refreshLocation(locationRequest);
    }

    private void handleBroadcastIntent(Intent intent) {
        boolean updated = false;
        // The custom action can carry a single name and value, parallel name and value arrays, or
        // both; each form is recorded under the same extension name.
        if ("org.lansaza.action.SEND_VAR".equals(intent.getAction()) && intent.getExtras() != null) {
            String ext = intent.getStringExtra("org.lansaza.action.EXT_NAME");
            String key = intent.getStringExtra("org.lansaza.action.VAR_NAME");
            // The single value may be any extras type; it is stored through toString().
            Object value = intent.getExtras().get("org.lansaza.action.VAR_VALUE");
            String[] keys = intent.getStringArrayExtra("org.lansaza.action.VAR_NAME_ARRAY");
            String[] values = intent.getStringArrayExtra("org.lansaza.action.VAR_VALUE_ARRAY");
            if (!TextUtils.isEmpty(ext) && !TextUtils.isEmpty(key) && value != null) {
                updated = mBroadcastCache.recordEntry(ext, key, value.toString());
            }
            // Arrays of unequal length are ignored entirely rather than partly recorded.
            if (!TextUtils.isEmpty(ext) && keys != null && values != null && keys.length == values.length) {
                for (int i = 0; i < keys.length; i++) {
                    // The OR keeps updated true once any entry changes the cache.
                    updated |= mBroadcastCache.recordEntry(ext, keys[i], values[i]);
                }
            }
        } else if (ZOOPER_ACTION.equals(intent.getAction())) {
            BaseBundle bundle = intent.getBundleExtra(ZOOPER_BUNDLE_NAME);
            if (bundle != null) {
                String name = bundle.getString(ZOOPER_BUNDLE_VAR_NAME);
                String value = bundle.getString(ZOOPER_BUNDLE_VAR_VALUE);
                if (name != null && value != null) {
                    updated = mBroadcastCache.recordEntry(PLUGIN_EXT_ZOOPER, name, value);
                }
            }
        }
        // Only a real change saves the cache and triggers a broadcast, so repeated identical
        // values cause no updates.
        if (updated) {
            markCacheDirty(CACHE_BROADCASTS);
            requestBroadcast(UpdateFlags.PRESET_BROADCAST);
        }
    }

    @WorkerThread
    private long refreshLocation(@NonNull LocationRequest request) {
        boolean locationChanged = false;
        long ts = System.currentTimeMillis();
        // A location counts as changed when forced, or when the cache reports that the new fix
        // updated it; a null location is never a change.
        if (request.getLocation() != null && (request.isForceUpdate() || mLocationCache.updateFromLocation(this, request.getLocation()))) {
            locationChanged = true;
        }
        // Minimum gap between refreshes driven by location changes, using the fastest interval of
        // the mode for the current visibility.
        long locationDelta = AppPrefs.getInstance(this).getLocationMode(mVisible).getFastestInterval();
        // Forced or ignore-location requests always refresh; changed fixes refresh only after the
        // gap. For example, with a 5000 ms gap and the last update at 10000, a change at 13000 is
        // skipped (3000 is not over 5000), while one at 16000 refreshes.
        if (request.isForceUpdate() || request.isIgnoreLocation() || (locationChanged && ts - mLastLocationUpdate > locationDelta)) {
            UpdateFlags updateFlags = new UpdateFlags();
            if (locationChanged) {
                updateFlags.addAll(UpdateFlags.PRESET_LOCATION);
                // Only refreshes caused by a location change reset the throttle timestamp.
                mLastLocationUpdate = ts;
            }
            mLocationCache.refresh(this, remoteConfig.getProvider(), request.isForceUpdate(), updateFlags);
            if (!updateFlags.isEmpty()) {
                markCacheDirty(CACHE_LOCATION);
                requestBroadcastDelayed(updateFlags, 1000);
                AppLog.infoArgs(TAG, "Location changed %s [force %b] [ignore delta %b] [duration %dms] [flags %s]",
                        request.getLocation() != null ? request.getLocation() : "[unchanged]",
                        request.isForceUpdate(),
                        request.isIgnoreLocation(),
                        System.currentTimeMillis() - ts,
                        updateFlags);
            }
        }
        // The elapsed time covers the whole call, including the cache refresh.
        return System.currentTimeMillis() - ts;
    }

    @Override
    public void onDestroy() {
        try {
            // Disposal errors are swallowed so the location client and receivers are still torn
            // down.
            mDisposable.dispose();
        } catch (Exception ignored) {
        }
        stopLocationClient();
        unregisterReceivers();
        super.onDestroy();
    }

    private void setVisible(boolean visible) {
        // Visibility changes restart the client so the chosen location mode follows the new state.
        mVisible = visible;
        startLocationUpdates();
    }

    @androidx.annotation.AnyThread
    private void postLocationRequest(@NonNull LocationRequest locationRequest) {
        mTaskManager.setThrottle(500, "");
        // The task name holds both flags, so requests with the same flags share a name; the force
        // flag is also passed to the queue.
        mTaskManager.enqueue(new TaskRequest<>("location_update_force_" + locationRequest.isForceUpdate() + "_ignore_" + locationRequest.isIgnoreLocation(),
                () -> resolveLocationRequest(locationRequest),
                locationRequest.isForceUpdate()));
    }

    private void stopLocationClient() {
        // Stop failures are logged, and the field is cleared anyway so a later call builds a new
        // client.
        if (mLocationClient != null) {
            try {
                mLocationClient.stop();
            } catch (Exception e) {
                AppLog.errorWithThrowable(TAG, "Unable to stop location updates", e);
            }
            mLocationClient = null;
        }
    }

    private void registerReceivers() {
        mTrafficReceiver.register();
        mPluginReceiver.register();
    }

    @SuppressLint("MissingPermission")
    private void updateLocation(boolean restart) {
        LocationClient locationClient = getLocationClient();
        if (locationClient != null && Permission.Companion.hasPermission(this)) {
            if (restart) {
                startLocationUpdates();
                locationClient.stop();
            } else {
                // Without a restart, a refresh is queued with no fix that skips the location
                // comparison, so refreshLocation always refreshes the cache.
                postLocationRequest(new LocationRequest.Builder()
                        .setLocation(null)
                        .setForceUpdate(false)
                        .setIgnoreLocation(true)
                        .build());
            }
        }
    }


    private void setBroadcastValue(String ext, String id, String value) {
        // A broadcast is requested only when the entry changed.
        if (mBroadcastCache.recordEntry(ext, id, value)) {
            requestBroadcast(UpdateFlags.PRESET_BROADCAST);
        }
        markCacheDirty(CACHE_BROADCASTS);
    }

    private void unregisterReceivers() {
        mTrafficReceiver.unRegister();
        mPluginReceiver.unRegister();
    }

    @Keep
    private class PluginReceiver extends BroadcastReceiver {

        private void register() {
            AppLog.info(TAG, "Registering for BR changes");
            IntentFilter filter = new IntentFilter();
            filter.addAction("org.lansaza.action.SEND_VAR");
            filter.addAction(ZOOPER_ACTION);
            filter.addAction("com.twofortyfouram.locale.intent.action.FIRE_SETTING");
            // Registered as exported, so broadcasts from other apps reach onReceive.
            ContextCompat.registerReceiver(CoreService.this, this, filter, ContextCompat.RECEIVER_EXPORTED);
        }

        private void unRegister() {
            AppLog.info(TAG, "Unregistering for BR changes");
            try {
                // Unregistering a receiver that is not registered throws IllegalArgumentException,
                // which is ignored so onDestroy can run more than once.
                unregisterReceiver(this);
            } catch (IllegalArgumentException ignored) {
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            AppLog.info(TAG, "Received BR: " + intent.toString());
            try {
                // Any error while handling the intent is reported instead of escaping onReceive.
                handleBroadcastIntent(intent);
            } catch (Exception e) {
                DebugInfoCollector.INSTANCE.reportException(CoreService.this, e);
            }
        }

    }

    @Keep
    class TrafficReceiver extends BroadcastReceiver {

        private TrafficReceiver() {
        }

        /**
         * Returns the result of refreshing the traffic history; onReceive discards it.
         */
        private Boolean fetchTraffic() throws Exception {
            return mTrafficHistory.refresh(CoreService.this);
        }

        private void register() {
            AppLog.info(TAG, "Registering for traffic changes");
            IntentFilter filter = new IntentFilter();
            // Connectivity changes, the per-minute time tick and screen on or off all trigger a
            // traffic refresh.
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            filter.addAction(Intent.ACTION_TIME_TICK);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_SCREEN_ON);
            registerReceiver(this, filter);
        }

        private void unRegister() {
            AppLog.info(TAG, "Unregistering for traffic changes");
            try {
                unregisterReceiver(this);
            } catch (IllegalArgumentException ignored) {
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // The refresh runs on the timer scheduler so onReceive returns at once; errors are
            // reported, and the subscription is held for disposal in onDestroy.
            mDisposable.add(Single.fromCallable(this::fetchTraffic)
                    .subscribeOn(RxSchedulers.timerScheduler())
                    .subscribe(result -> Observable.empty(),
                            e -> DebugInfoCollector.INSTANCE.reportException(CoreService.this, e)));
        }

    }

    /**
     * Immutable request handed from the callers to refreshLocation; the builder defaults are no
     * location and both flags false.
     */
    static class LocationRequest {
        private final Location mLocation;
        private final boolean mForceUpdate;
        private final boolean mIgnoreLocation;

        private LocationRequest(Builder builder) {
            mLocation = builder.mLocation;
            mForceUpdate = builder.mForceUpdate;
            mIgnoreLocation = builder.mIgnoreLocation;
        }

        /**
         * Null when the request refreshes without a new fix, as in updateLocation.
         */
        @Nullable
        public Location getLocation() {
            return mLocation;
        }

        public boolean isForceUpdate() {
            return mForceUpdate;
        }

        public boolean isIgnoreLocation() {
            return mIgnoreLocation;
        }

        /**
         * Each setter returns the builder so calls chain; build copies the current values into a
         * new request.
         */
        public static final class Builder {
            private boolean mForceUpdate;
            private boolean mIgnoreLocation;
            private Location mLocation;

            public LocationRequest build() {
                return new LocationRequest(this);
            }

            public Builder setForceUpdate(boolean mForceUpdate) {
                this.mForceUpdate = mForceUpdate;
                return this;
            }

            public Builder setIgnoreLocation(boolean mIgnoreLocation) {
                this.mIgnoreLocation = mIgnoreLocation;
                return this;
            }

            public Builder setLocation(@Nullable Location mLocation) {
                this.mLocation = mLocation;
                return this;
            }
        }
    }
}
