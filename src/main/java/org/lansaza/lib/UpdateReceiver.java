/*
 * Bridges system and app broadcasts, plus a periodic content stream, to a PresetUpdateListener.
 * start first unregisters and disposes any earlier setup, then registers three not-exported
 * filters on the application context, applies the locale, and subscribes to ContentLoader's
 * stream, whose UpdateFlags reach the listener through UpdateSubscriber. onReceive first resyncs
 * Joda's default time zone, then runs each action check in turn and always ends by passing the raw
 * intent to onIntent. stop undoes both the registration and the subscription.
 */
package org.lansaza.lib;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import java.util.TimeZone;

import io.reactivex.rxjava3.disposables.Disposable;

import lombok.SneakyThrows;

import org.joda.time.DateTimeZone;
import org.lansaza.config.LocaleConfig;
import org.lansaza.config.BuildEnv;
import org.lansaza.config.variants.PresetVariant;
import org.lansaza.lib.brokers.BrokerManager;
import org.lansaza.lib.tasker.PresetLoadTask;
import org.lansaza.lib.utils.DebugInfoCollector;
import org.lansaza.lib.utils.PackageUtils;

public class UpdateReceiver extends BroadcastReceiver {

    /**
     * Used only as a prefix: the filters use it plus an underscore and a variant or env suffix,
     * and onReceive matches it with startsWith.
     */
    public static final String ACTION_LOAD_PRESET = "org.lansaza.action.LOAD_PRESET";
    public static final String ACTION_SWITCH_GLOBAL = "org.lansaza.action.SWITCH_GLOBAL";
    public static final String ACTION_SD_CONTENT_CHANGED = "org.lansaza.action.SD_CONTENT_CHANGED";
    public static final String ACTION_NETWORK_MISSING = "org.lansaza.action.NETWORK_MISSING";

    public static final String EXTRA_NETWORK_ACTION = "org.lansaza.extra.NETWORK_ACTION";
    public static final String EXTRA_NETWORK_FORCE = "org.lansaza.extra.NETWORK_FORCE";
    public static final String EXTRA_PRESET_URI = "org.lansaza.extra.PRESET_URI";
    public static final String EXTRA_WIDGET_ID = "org.lansaza.extra.WIDGET_ID";
    public static final String EXTRA_GLOBAL_NAME = "org.lansaza.extra.GLOBAL_NAME";
    public static final String EXTRA_GLOBAL_VALUE = "org.lansaza.extra.GLOBAL_VALUE";
    private static final String TAG = AppLog.tagFor(UpdateReceiver.class);

    private final PresetUpdateListener listener;
    /**
     * Held so that start and stop can dispose the content stream; null before the first start.
     */
    private Disposable updateSubscription;

    public UpdateReceiver(@NonNull PresetUpdateListener listener) {
        this.listener = listener;
    }

    /**
     * e.g. a variant whose getName returns "home" gives "org.lansaza.action.LOAD_PRESET_home".
     */
    public static String loadPresetAction(PresetVariant presetType) {
        return String.format("%s_%s", ACTION_LOAD_PRESET, presetType.getName());
    }

    /**
     * Same format using the env type's toString; registerReceiver listens for this form, not the
     * variant form.
     */
    public static String loadPresetActionForType(KEnvType envType) {
        return String.format("%s_%s", ACTION_LOAD_PRESET, envType.toString());
    }

    public static String switchGlobalAction(PresetVariant presetType) {
        return String.format("%s_%s", ACTION_SWITCH_GLOBAL, presetType.getName());
    }

    @Deprecated
    public static String switchGlobalActionForType(KEnvType envType) {
        return String.format("%s_%s", ACTION_SWITCH_GLOBAL, envType.toString());
    }

    /**
     * Dispatches the {@code UpdateFlags} to the listener
     *
     * @param updateFlags the update flags to dispatch
     */
    private void dispatchUpdate(UpdateFlags updateFlags) throws Throwable {
        // Declared to throw Throwable, which is why handleUpdate wraps it with SneakyThrows to
        // call it from a Consumer.
        this.listener.onUpdate(updateFlags.getFlags());
    }

    private void registerReceiver(Context context) {
        PresetVariant variant = BuildEnv.getInstance().getVariant();
        AppLog.iFormat(TAG, "Registering receiver for variant: %s", variant.getName());
        // All three registrations use the application context, and stop unregisters from the
        // application context too, so the two match whatever context callers pass.
        Context appContext = context.getApplicationContext();
        // Refresh requests are accepted only from this app
        IntentFilter localFilter = new IntentFilter("org.lansaza.actions.REFRESH");
        localFilter.addAction(ACTION_SD_CONTENT_CHANGED);
        ContextCompat.registerReceiver(appContext, this, localFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        IntentFilter filter = new IntentFilter();
        filter.addAction(switchGlobalAction(BuildEnv.getInstance().getVariant()));
        // Listens for the env-type form of the load action, not the variant form from
        // loadPresetAction.
        filter.addAction(loadPresetActionForType(AppUtils.getEnvType()));

        filter.addAction("org.lansaza.actions.RELOAD");
        filter.addAction("org.lansaza.actions.ACTION_CONF_CHANGED");
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        // An IntentFilter with no data spec matches only intents without data, so package and
        // media broadcasts that carry a URI are caught by dataFilter below with the file and
        // package schemes.
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(ACTION_NETWORK_MISSING);

        // The same receiver is registered three times; the single unregisterReceiver call in stop
        // removes all of its filters.
        ContextCompat.registerReceiver(appContext, this, filter, ContextCompat.RECEIVER_NOT_EXPORTED);

        IntentFilter dataFilter = new IntentFilter();
        dataFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        dataFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        dataFilter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        dataFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        dataFilter.addDataScheme("file");
        dataFilter.addDataScheme("package");
        ContextCompat.registerReceiver(appContext, this, dataFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @SuppressLint("CheckResult")
    private void initConfig(Context context) {
        // Called at start and again on each config-changed broadcast.
        LocaleConfig.Companion.getInstance(context).applyLocale(context.getApplicationContext());
    }

    /**
     * Starts the receiver, registering it to the application context
     *
     * @param context context for registering the receiver
     */
    public void start(@NonNull Context context) {

        // Calling stop first makes repeat starts replace the old filters and stream instead of
        // stacking them.
        stop(context);
        registerReceiver(context);
        initConfig(context);
        cancelSubscription();
        // Polls with the env's service update interval; each UpdateFlags goes to the listener
        // through handleUpdate, and errors are only logged.
        updateSubscription = ContentLoader
                .getInstance()
                .getContentWithTimeout(AppUtils.getEnvType().getServiceUpdateInterval())
                .subscribe(
                        new UpdateSubscriber(this),
                        new UpdateErrorConsumer()
                );
    }

    public static void logUpdateError(Throwable throwable) {
        AppLog.w(TAG, "Error on update");
    }

    @SneakyThrows
    public static void handleUpdate(UpdateReceiver receiver, UpdateFlags updateFlags) {
        receiver.dispatchUpdate(updateFlags);
    }

    private void cancelSubscription() {
        // Set to null after disposing, so the next start builds a fresh subscription.
        if (updateSubscription != null && !updateSubscription.isDisposed()) {
            updateSubscription.dispose();
            updateSubscription = null;
        }
    }

    /**
     * Stops the receiver, unregistering it from the application context
     *
     * @param context context for unregistering the receiver
     */
    public void stop(@NonNull Context context) {
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException;
            // ignoring it lets stop run before any start, as start itself does.
            context.getApplicationContext().unregisterReceiver(this);
        } catch (IllegalArgumentException ignored) {
        }
        cancelSubscription();
    }

    @Override
    public final void onReceive(Context context, Intent intent) {

        final String action = intent.getAction();
        intent.getStringExtra("org.lansaza.extra.UPDATE_TAG");

        try {
            // Runs on every broadcast: when Joda's default zone no longer matches the JVM default,
            // Joda is updated and the listener gets a fixed flag value before any action is
            // handled.
            DateTimeZone timezone = DateTimeZone.forTimeZone(TimeZone.getDefault());
            if (!DateTimeZone.getDefault().equals(timezone)) {
                DateTimeZone.setDefault(timezone);
                Log.i(TAG, "TIMEZONE_CHANGED tz set to \"" + timezone.getID() + "\"");
                listener.onUpdate(268435472L);
            }
        } catch (IllegalArgumentException e) {
            DebugInfoCollector.INSTANCE.recordException(context, e);
            Log.e(TAG, "Could not recognize timezone id", e);
        }

        // Case-insensitive match; without the UPDATE_FLAGS extra, onUpdate still fires with a
        // freshly built UpdateFlags.
        if ("org.lansaza.actions.REFRESH".equalsIgnoreCase(action)) {
            UpdateFlags updates = new UpdateFlags();
            if (intent.hasExtra("org.lansaza.extra.UPDATE_FLAGS")) {
                updates.addFlags(intent.getLongExtra("org.lansaza.extra.UPDATE_FLAGS", 0));
            }
            listener.onUpdate(updates.getFlags());
        }

        // The locale is reapplied before notifying, so the listener sees the new configuration; a
        // network update is then scheduled.
        if ("org.lansaza.actions.ACTION_CONF_CHANGED".equals(action)) {
            initConfig(context);
            listener.onConfigChanged();
            BrokerManager.getInstance(context).scheduleNetworkUpdate();
        }

        // Absent extras give a null archive, widget 0, notification 0 and false.
        if ("org.lansaza.actions.RELOAD".equalsIgnoreCase(action)) {
            listener.onReloadRequested();
            listener.onPresetLoad(
                    intent.getStringExtra("org.lansaza.extra.PRESET_ARCHIVE"),
                    intent.getIntExtra("org.lansaza.extra.widgetId", 0),
                    intent.getIntExtra("org.lansaza.extra.notificationId", 0),
                    intent.getBooleanExtra("org.lansaza.extra.PRESET_EXTERNAL_LOAD", false)
            );
            BrokerManager.getInstance(context).scheduleNetworkUpdate();
        }

        // The prefix match accepts any suffix, not only this build's variant. Both name and value
        // must be present; the name is lowercased with the default locale, and the value keeps the
        // type it was sent with.
        if (action != null && action.startsWith(ACTION_SWITCH_GLOBAL)) {

            String globalName = intent.getStringExtra(EXTRA_GLOBAL_NAME);
            Object globalValue = intent.getExtras() != null ? intent.getExtras().get(EXTRA_GLOBAL_VALUE) : null;
            if (globalName != null && globalValue != null) {
                listener.onGlobalChanged(globalName.toLowerCase(), globalValue);
            }
        }

        // The widget id defaults to -1; onReloadRequested fires even when the URI extra is not a
        // KFile string and no load starts.
        if (action != null && action.startsWith(ACTION_LOAD_PRESET)) {
            listener.onReloadRequested();
            int widgetId = intent.getIntExtra(EXTRA_WIDGET_ID, -1);
            String presetFile = intent.getStringExtra(EXTRA_PRESET_URI);
            if (KFile.isKfileString(presetFile)) {
                new PresetLoadTask(context, widgetId).execute(new KFile.KFileBuilder(presetFile).build());
            }
        }

        if (Intent.ACTION_MEDIA_MOUNTED.equals(action)
                || ACTION_SD_CONTENT_CHANGED.equals(action)) {
            listener.onReloadRequested();
        }

        if (Intent.ACTION_PACKAGE_REPLACED.equals(action)
                || Intent.ACTION_PACKAGE_CHANGED.equals(action)
                || Intent.ACTION_PACKAGE_ADDED.equals(action)) {
            // Package broadcasts carry package:name data, and the scheme-specific part is the
            // package name whose cached info is dropped.
            PackageUtils.removeCachedPackageInfo(intent.getData().getSchemeSpecificPart());
            listener.onReloadRequested();
        }

        // Only screen-off triggers a reload; screen-on reaches the listener only through onIntent.
        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            listener.onReloadRequested();
        }

        // Every received intent ends here, whether or not it matched a branch above, including
        // network-missing ones, which have no branch of their own.
        listener.onIntent(intent);
    }

    /**
     * Limited to this app's package so the receiver's not-exported filter accepts it; the listener
     * sees it only through onIntent.
     */
    public static void sendNetworkMissing(Context context, @Nullable String networkAction, boolean forceOpen) {
        Intent intent = new Intent();
        intent.setPackage(context.getPackageName());
        intent.setAction(ACTION_NETWORK_MISSING);
        intent.putExtra(EXTRA_NETWORK_ACTION, networkAction);
        intent.putExtra(EXTRA_NETWORK_FORCE, forceOpen);
        context.sendBroadcast(intent);
    }
}
