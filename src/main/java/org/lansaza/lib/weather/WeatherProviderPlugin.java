/*
 * Keeps one process-wide binding to an external weather plugin's service and fetches weather
 * through it. getInstance holds a single instance and replaces it, unbinding the old one, when the
 * requested plugin's package or service name differs. Building an instance binds at once. The
 * ServiceConnection callbacks set or clear mIWeatherService, which getWeather reads before calling
 * the remote service. release unbinds and forgets the instance.
 */
package org.lansaza.lib.weather;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import org.lansaza.api.weather.IKustomWeatherService;
import org.lansaza.api.weather.model.WeatherPluginInfo;
import org.lansaza.api.weather.model.WeatherRequest;
import org.lansaza.api.weather.model.WeatherResponse;
import org.lansaza.lib.AppLog;

public class WeatherProviderPlugin implements WeatherProvider {

    public static final String KUSTOM_WEATHER_PKG = "org.lansaza.weather";
    public static final String KUSTOM_WEATHER_SETTINGS = "org.lansaza.weather.SubscriptionSettingsActivity";
    private static final String TAG = AppLog.tagFor(WeatherProviderPlugin.class);

    /**
     * Only the application context is stored, so the static field does not hold an activity.
     */
    @SuppressLint("StaticFieldLeak")
    private static WeatherProviderPlugin sInstance = null;

    private final Context mContext;
    private final WeatherPlugin mWeatherPlugin;
    /**
     * True means bindService accepted the request, not that the connection has arrived; a non-null
     * mIWeatherService marks that.
     */
    private boolean mServiceBound = false;
    /**
     * Set when the service connects and cleared on disconnect or unbind.
     */
    IKustomWeatherService mIWeatherService;

    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mIWeatherService = IKustomWeatherService.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mIWeatherService = null;
        }
    };

    private WeatherProviderPlugin(Context context, WeatherPlugin plugin) {
        mWeatherPlugin = plugin;
        mContext = context.getApplicationContext();
        bind();
    }

    private void bind() {
        // Unbinding first means repeated bind calls never leave an earlier binding registered on
        // this instance.
        unbind();
        Intent intent = new Intent();
        intent.setClassName(mWeatherPlugin.getPackageName(), mWeatherPlugin.getServiceName());
        // If bindService returns false, getWeather tries bind again on its next call.
        mServiceBound = mContext.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    public static WeatherProviderPlugin getInstance(Context context, WeatherPlugin plugin) {
        synchronized (TAG) {
            // With plugin package A and service S held, a request for A/S returns the same
            // instance, while a request for B/S releases it and builds a new one.
            if (sInstance == null
                    || !sInstance.mWeatherPlugin.getPackageName().equals(plugin.getPackageName())
                    || !sInstance.mWeatherPlugin.getServiceName().equals(plugin.getServiceName())) {
                if (sInstance != null) {
                    // release takes the same TAG monitor again, which is allowed because Java
                    // monitors are reentrant.
                    release();
                }
                sInstance = new WeatherProviderPlugin(context, plugin);
            }
            return sInstance;
        }
    }

    public static void release() {
        synchronized (TAG) {
            if (sInstance != null) {
                sInstance.unbind();
                sInstance = null;
            }
        }
    }

    private void unbind() {
        // Any exception from unbindService is swallowed, and the flags below are reset either way.
        if (mServiceConnection != null && mServiceBound) {
            try {
                mContext.unbindService(mServiceConnection);
            } catch (Exception igonred) {}
        }
        mServiceBound = false;
        mIWeatherService = null;
    }

    @Override
    public WeatherResponse getWeather(Context context, WeatherRequest req) throws WeatherException {
        WeatherPluginInfo.c(context, "org.lansaza.weather");
        // Binds if not yet bound and waits a fixed 2 s for the connection, blocking the caller.
        // onServiceConnected is delivered on the main thread, so a caller on the main thread
        // cannot see it arrive during the sleep.
        if (!mServiceBound || mIWeatherService == null) {
            if (!mServiceBound) {
                bind();
            }
            try {
                Thread.sleep(2000);
            } catch (InterruptedException igonred) {
                // Restores the interrupt flag so the caller can still see it; execution continues
                // and fails below if no service arrived.
                Thread.currentThread().interrupt();
            }
        }
        // Copied to a local because the callbacks can clear the field at any time, so the check
        // and the call use the same reference.
        IKustomWeatherService service = mIWeatherService;
        if (mServiceBound && service != null) {
            try {
                WeatherResponse response = service.T1(req);
                // A null reply is reported as a WeatherException rather than returned.
                if (response == null) {
                    throw new WeatherException("Invalid response from plugin");
                }
                return response;
            } catch (RemoteException e) {
                AppLog.warning(TAG, "Unable to get info from service: " + e.getMessage());
                throw new WeatherException(e);
            }
        } else {
            // Reached when binding failed or the connection did not arrive within the wait.
            throw new WeatherException("Weather plugin service not connected");
        }
    }
}
