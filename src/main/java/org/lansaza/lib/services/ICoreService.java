/*
 * Declares the calls that clients make on the core service for location, broadcast, traffic and
 * weather data, along with a Stub that the service hands out when bound. The Stub registers itself
 * under its descriptor in its constructor, so asInterface can return that same object to a caller
 * in the same process. There is no proxy, so only same-process binding yields a usable interface.
 */
package org.lansaza.lib.services;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import androidx.annotation.Nullable;

import org.lansaza.lib.location.LocationData;
import org.lansaza.lib.plugins.BroadcastEntry;
import org.lansaza.lib.traffic.TrafficInfo;

/**
 * Interface of {@link CoreService} for clients bound in the same process
 */
public interface ICoreService extends IInterface {

    boolean setLocationData(int locationId, @Nullable LocationData locationData) throws RemoteException;

    LocationData getLocation(int id) throws RemoteException;

    void updateLocation(boolean restart) throws RemoteException;

    boolean isLocationActive(int id) throws RemoteException;

    void setBroadcastData(String serializedData) throws RemoteException;

    String getSerializedBroadcastData() throws RemoteException;

    void visibilityChanged(boolean visible) throws RemoteException;

    TrafficInfo getTrafficSum(long t1, long t2) throws RemoteException;

    void ping() throws RemoteException;

    String forceUpdateAddress(int id) throws RemoteException;

    String forceUpdateWeather(int id) throws RemoteException;

    void setBroadcastPluginValue(String ext, String id, String value) throws RemoteException;

    BroadcastEntry getBroadcastPluginValue(String ext, String id) throws RemoteException;

    void weatherSubscriptionChanged() throws RemoteException;

    /**
     * Binder returned by the service; clients get it back with {@link #asInterface(IBinder)}
     */
    abstract class Stub extends Binder implements ICoreService {
        private static final String DESCRIPTOR = "org.lansaza.lib.services.ICoreService";

        public Stub() {
            // Without this registration, queryLocalInterface finds nothing and asInterface returns
            // null even in-process.
            attachInterface(this, DESCRIPTOR);
        }

        @Nullable
        public static ICoreService asInterface(@Nullable IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // A binder from another process, or a local object that is not an ICoreService, gives
            // null here rather than a marshalling wrapper.
            return local instanceof ICoreService ? (ICoreService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
