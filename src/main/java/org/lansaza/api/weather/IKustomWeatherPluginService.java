package org.lansaza.api.weather;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import androidx.annotation.Nullable;

/**
 * Interface of the weather plugin app's subscription service
 */
public interface IKustomWeatherPluginService extends IInterface {

    /**
     * The encrypted list of the user's weather subscriptions
     */
    @Nullable
    String getSubscriptions() throws RemoteException;

    void queryPurchases() throws RemoteException;

    abstract class Stub extends android.os.Binder implements IKustomWeatherPluginService {
        private static final String DESCRIPTOR = "org.lansaza.api.weather.IKustomWeatherPluginService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Only a binder of this process implements the interface, any other gives null
         */
        @Nullable
        public static IKustomWeatherPluginService asInterface(@Nullable IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IKustomWeatherPluginService ? (IKustomWeatherPluginService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
