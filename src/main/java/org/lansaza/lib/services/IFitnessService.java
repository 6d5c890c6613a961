/*
 * Defines a cross-process fitness query contract on Android's Binder, plus the code that carries
 * each call over it. A client turns an IBinder into an IFitnessService through
 * FitnessServiceStub.asInterface. Across processes this yields FitnessServiceProxy, which writes
 * the interface token and arguments into a Parcel, transacts with a numeric code, and reads back
 * an exception header and the result. On the service side, FitnessServiceStub.onTransact checks
 * the token, reads the arguments in the same order, calls the concrete method and writes the
 * reply. Parcelable results go through ParcelHelper with a leading presence int, and
 * EmptyFitnessService answers every call with 0, null or nothing.
 */
package org.lansaza.lib.services;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import org.lansaza.lib.services.model.FitnessCalories;
import org.lansaza.lib.services.model.FitnessElevation;
import org.lansaza.lib.services.model.FitnessHeartRate;
import org.lansaza.lib.services.model.FitnessSleep;

/**
 * Binder interface of the fitness service, with its stub, proxy and a default no-op implementation.
 */
public interface IFitnessService extends IInterface {
    /**
     * Serves as the interface token that each proxy call writes first, and as the key asInterface
     * looks up for a same-process object. The proxy repeats this text as a literal, so changing it
     * here alone would make enforceInterface in onTransact reject every incoming call.
     */
    String DESCRIPTOR = "org.lansaza.lib.services.IFitnessService";

    Intent getResolutionIntent() throws RemoteException;

    /**
     * Most queries take four arguments in the order start, end, bucket scope, bucket time. The
     * proxy writes them and onTransact reads them in exactly that order, so reordering parameters
     * needs both sides changed together.
     */
    long getSteps(long startMillis, long endMillis, String bucketScope, int bucketTime) throws RemoteException;

    String[] getPermissions() throws RemoteException;

    FitnessCalories getCalories(long startMillis, long endMillis, String bucketScope, int bucketTime) throws RemoteException;

    long getDistance(long startMillis, long endMillis, String bucketScope, int bucketTime) throws RemoteException;

    FitnessElevation getElevation(long startMillis, long endMillis, String bucketScope, int bucketTime) throws RemoteException;

    long getDuration(long startMillis, long endMillis, String bucketScope, int bucketTime) throws RemoteException;

    long getStart(long startMillis, long endMillis, String bucketScope, int bucketTime) throws RemoteException;

    /**
     * Unlike its neighbours, this call takes a data type string in place of the bucket scope and
     * bucket time, so only three values cross the wire.
     */
    long getCount(long startMillis, long endMillis, String dataType) throws RemoteException;

    FitnessHeartRate getHeartRate(long startMillis, long endMillis, String bucketScope, int bucketTime) throws RemoteException;

    /**
     * Only the time range is sent for this call.
     */
    FitnessSleep getSleep(long startMillis, long endMillis) throws RemoteException;

    /**
     * Sends the range and bucket time but no bucket scope.
     */
    String getActivity(long startMillis, long endMillis, int bucketTime) throws RemoteException;

    void reconnect() throws RemoteException;

    int getClientStatus() throws RemoteException;

    /**
     * The value travels as a plain string in both directions, and nothing in this interface parses
     * it.
     */
    String getSerializedData() throws RemoteException;

    void setSerializedData(String data) throws RemoteException;


    /**
     * Service-side base class. A concrete service extends it and implements the IFitnessService
     * methods, and onTransact dispatches each incoming transaction to one of them.
     */
    abstract class FitnessServiceStub extends Binder implements IFitnessService {
        /**
         * Wire codes shared by stub and proxy. They are not in declaration order, and both
         * processes must use the same numbers, so renumbering on one side breaks calls from a peer
         * built with the old values. All of them lie between FIRST_CALL_TRANSACTION (1) and 16, so
         * onTransact checks the token for each one.
         */
        static final int TRANSACTION_getResolutionIntent = 13;
        static final int TRANSACTION_getSteps = 1;
        static final int TRANSACTION_getPermissions = 11;
        static final int TRANSACTION_getCalories = 2;
        static final int TRANSACTION_getDistance = 3;
        static final int TRANSACTION_getElevation = 9;
        static final int TRANSACTION_getDuration = 4;
        static final int TRANSACTION_getStart = 5;
        static final int TRANSACTION_getCount = 6;
        static final int TRANSACTION_getHeartRate = 7;
        static final int TRANSACTION_getSleep = 8;
        static final int TRANSACTION_getActivity = 10;
        static final int TRANSACTION_reconnect = 14;
        static final int TRANSACTION_getClientStatus = 12;
        static final int TRANSACTION_getSerializedData = 15;
        static final int TRANSACTION_setSerializedData = 16;

        /**
         * Registering itself under DESCRIPTOR lets queryLocalInterface return this object when a
         * client in the same process calls asInterface, so those calls skip marshalling.
         */
        public FitnessServiceStub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. A local binder that is a IFitnessService is returned as
         * is. Any other binder is wrapped in a proxy that marshals each call.
         */
        public static IFitnessService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                // For a remote binder queryLocalInterface returns null; a local one yields the
                // object attached in the constructor.
                IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                // The instanceof test also sends an object registered under this descriptor that
                // does not implement the interface to a proxy, rather than failing on the cast.
                return (iin == null || !(iin instanceof IFitnessService)) ? new FitnessServiceProxy(obj) : (IFitnessService)iin;
            }
        }

        @Override
        public IBinder asBinder() {
            // The stub is itself the binder, so asBinder returns this object.
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only user call codes carry an interface token to check. System codes above
            // LAST_CALL_TRANSACTION, such as the descriptor query, skip the check.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                // Throws when the first string the caller wrote is not DESCRIPTOR, so a call
                // marshalled for another interface never reaches the methods below. On success the
                // token has been consumed and the next read lands on the first argument.
                data.enforceInterface(DESCRIPTOR);
            }

            // INTERFACE_TRANSACTION is the system query for the descriptor, and the else branch
            // answers it without a token check.
            if (code != IBinder.INTERFACE_TRANSACTION) {
                switch (code) {
                    case TRANSACTION_getResolutionIntent: {
                        Intent resolutionIntent = this.getResolutionIntent();
                        // writeNoException puts the success header that the proxy's readException
                        // consumes before the result. It must come before the result, or the proxy
                        // would misread the reply.
                        reply.writeNoException();
                        // The helper prefixes a 1/0 presence marker, so a null Intent reaches the
                        // caller as null.
                        ParcelHelper.writeParcelable(reply, resolutionIntent, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                        break;
                    }
                    case TRANSACTION_getSteps: {
                        // Java evaluates arguments left to right, so these reads consume start,
                        // end, scope and time in the order the proxy wrote them. For
                        // getSteps(1000, 5000, s, 60) the data holds the token, 1000, 5000, s, 60;
                        // the first readLong yields 1000 and the readInt yields 60.
                        long steps = this.getSteps(data.readLong(), data.readLong(), data.readString(), data.readInt());
                        reply.writeNoException();
                        reply.writeLong(steps);
                        break;
                    }
                    case TRANSACTION_getPermissions: {
                        String[] result = this.getPermissions();
                        reply.writeNoException();
                        // A null array is written as length -1, which the proxy's
                        // createStringArray turns back into null.
                        reply.writeStringArray(result);
                        break;
                    }
                    case TRANSACTION_getCalories: {
                        FitnessCalories calories = this.getCalories(data.readLong(), data.readLong(), data.readString(), data.readInt());
                        reply.writeNoException();
                        // The proxy decodes this with FitnessCalories.CREATOR, so the type written
                        // here and the creator used there must match.
                        ParcelHelper.writeParcelable(reply, calories, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                        break;
                    }
                    case TRANSACTION_getDistance: {
                        // Same wire shape as getSteps. Only the code differs, so a mismatched code
                        // would run a different query on the same arguments and still return a
                        // number.
                        long distance = this.getDistance(data.readLong(), data.readLong(), data.readString(), data.readInt());
                        reply.writeNoException();
                        reply.writeLong(distance);
                        break;
                    }
                    case TRANSACTION_getElevation: {
                        FitnessElevation elevation = this.getElevation(data.readLong(), data.readLong(), data.readString(), data.readInt());
                        reply.writeNoException();
                        ParcelHelper.writeParcelable(reply, elevation, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                        break;
                    }
                    case TRANSACTION_getDuration: {
                        long duration = this.getDuration(data.readLong(), data.readLong(), data.readString(), data.readInt());
                        reply.writeNoException();
                        reply.writeLong(duration);
                        break;
                    }
                    case TRANSACTION_getStart: {
                        long start = this.getStart(data.readLong(), data.readLong(), data.readString(), data.readInt());
                        reply.writeNoException();
                        reply.writeLong(start);
                        break;
                    }
                    case TRANSACTION_getCount: {
                        // Three inputs only: the string here is the data type, matching the
                        // proxy's getCount write order.
                        long count = this.getCount(data.readLong(), data.readLong(), data.readString());
                        reply.writeNoException();
                        reply.writeLong(count);
                        break;
                    }
                    case TRANSACTION_getHeartRate: {
                        FitnessHeartRate rate = this.getHeartRate(data.readLong(), data.readLong(), data.readString(), data.readInt());
                        reply.writeNoException();
                        ParcelHelper.writeParcelable(reply, rate, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                        break;
                    }
                    case TRANSACTION_getSleep: {
                        // Only the two range longs are read for sleep.
                        FitnessSleep sleep = this.getSleep(data.readLong(), data.readLong());
                        reply.writeNoException();
                        ParcelHelper.writeParcelable(reply, sleep, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                        break;
                    }
                    case TRANSACTION_getActivity: {
                        // No bucket scope is read here; the int follows the two longs directly.
                        String activity = this.getActivity(data.readLong(), data.readLong(), data.readInt());
                        reply.writeNoException();
                        reply.writeString(activity);
                        break;
                    }
                    case TRANSACTION_getClientStatus: {
                        int status = this.getClientStatus();
                        reply.writeNoException();
                        reply.writeInt(status);
                        break;
                    }
                    case TRANSACTION_reconnect: {
                        // A void call still writes the success header, which the proxy waits for
                        // and checks.
                        this.reconnect();
                        reply.writeNoException();
                        break;
                    }
                    case TRANSACTION_getSerializedData: {
                        String serializedData = this.getSerializedData();
                        reply.writeNoException();
                        reply.writeString(serializedData);
                        break;
                    }
                    case TRANSACTION_setSerializedData: {
                        // A null string survives the trip: Parcel writes it as a null marker and
                        // readString returns null.
                        this.setSerializedData(data.readString());
                        reply.writeNoException();
                        break;
                    }
                    default:
                        // Unknown codes go to Binder's default handling, which otherwise returns
                        // false, telling the caller the code was not handled.
                        return super.onTransact(code, data, reply, flags);
                }
                // Returning true tells Binder the call was handled, so the filled reply goes back
                // to the caller.
                return true;
            } else {
                // The answer to the descriptor query is just the descriptor string, with no
                // exception header in front.
                reply.writeString(DESCRIPTOR);
                return true;
            }
        }

        /**
         * Client-side implementation used when the service lives in another process. Each method
         * follows the same steps: obtain two parcels, write the token and arguments, transact
         * synchronously, rethrow any remote exception via readException, read the result, and
         * recycle both parcels in finally.
         */
        private static class FitnessServiceProxy implements IFitnessService {
            /**
             * The remote endpoint, set once in the constructor and returned by asBinder in place
             * of the proxy itself.
             */
            private IBinder mRemote;

            FitnessServiceProxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            /**
             * Returns the same text as DESCRIPTOR, written as a literal, so the two must be kept
             * identical.
             */
            public String getInterfaceDescriptor() {
                return "org.lansaza.lib.services.IFitnessService";
            }

            @Override
            public long getSteps(long startMillis, long endMillis, String bucketScope, int bucketTime) throws RemoteException {
                // Obtained from Parcel's pool. Both are returned to it in the finally block,
                // whether the call succeeds or throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                long _result;
                try {
                    // The token must come first, because onTransact's enforceInterface reads it
                    // before any argument.
                    _data.writeInterfaceToken("org.lansaza.lib.services.IFitnessService");
                    _data.writeLong(startMillis);
                    _data.writeLong(endMillis);
                    _data.writeString(bucketScope);
                    _data.writeInt(bucketTime);
                    // Flags 0 makes this a two-way call that blocks until onTransact has written
                    // the reply. A dead remote makes transact throw a RemoteException.
                    this.mRemote.transact(TRANSACTION_getSteps, _data, _reply, 0);
                    // Rethrows in this thread an exception the service wrote in place of
                    // writeNoException. Otherwise it skips the success header so the next read
                    // lands on the result.
                    _reply.readException();
                    // The value is read before finally recycles _reply; reading after that would
                    // use a parcel already returned to the pool.
                    _result = _reply.readLong();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public long getDistance(long startMillis, long endMillis, String bucketScope, int bucketTime) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                long _result;
                try {
                    _data.writeInterfaceToken("org.lansaza.lib.services.IFitnessService");
                    _data.writeLong(startMillis);
                    _data.writeLong(endMillis);
                    _data.writeString(bucketScope);
                    _data.writeInt(bucketTime);
                    this.mRemote.transact(TRANSACTION_getDistance, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readLong();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public FitnessCalories getCalories(long startMillis, long endMillis, String bucketScope, int bucketTime) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                FitnessCalories _result;
                try {
                    _data.writeInterfaceToken("org.lansaza.lib.services.IFitnessService");
                    _data.writeLong(startMillis);
                    _data.writeLong(endMillis);
                    _data.writeString(bucketScope);
                    _data.writeInt(bucketTime);
                    this.mRemote.transact(TRANSACTION_getCalories, _data, _reply, 0);
                    _reply.readException();
                    // readParcelable first reads the presence int. A 0 gives null without touching
                    // the creator, and a 1 makes FitnessCalories.CREATOR rebuild the object from
                    // the bytes that follow. The raw Object return needs this cast.
                    _result = (FitnessCalories) ParcelHelper.readParcelable(_reply, FitnessCalories.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public FitnessElevation getElevation(long startMillis, long endMillis, String bucketScope, int bucketTime) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                FitnessElevation _result;
                try {
                    _data.writeInterfaceToken("org.lansaza.lib.services.IFitnessService");
                    _data.writeLong(startMillis);
                    _data.writeLong(endMillis);
                    _data.writeString(bucketScope);
                    _data.writeInt(bucketTime);
                    this.mRemote.transact(TRANSACTION_getElevation, _data, _reply, 0);
                    _reply.readException();
                    // A null elevation from the service arrives here as null, not as an empty
                    // object.
                    _result = (FitnessElevation) ParcelHelper.readParcelable(_reply, FitnessElevation.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public long getDuration(long startMillis, long endMillis, String bucketScope, int bucketTime) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                long _result;
                try {
                    _data.writeInterfaceToken("org.lansaza.lib.services.IFitnessService");
                    _data.writeLong(startMillis);
                    _data.writeLong(endMillis);
                    _data.writeString(bucketScope);
                    _data.writeInt(bucketTime);
                    this.mRemote.transact(TRANSACTION_getDuration, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readLong();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public long getStart(long startMillis, long endMillis, String bucketScope, int bucketTime) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                long _result;
                try {
                    _data.writeInterfaceToken("org.lansaza.lib.services.IFitnessService");
                    _data.writeLong(startMillis);
                    _data.writeLong(endMillis);
                    _data.writeString(bucketScope);
                    _data.writeInt(bucketTime);
                    this.mRemote.transact(TRANSACTION_getStart, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readLong();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public long getCount(long startMillis, long endMillis, String dataType) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                long _result;
                try {
                    _data.writeInterfaceToken("org.lansaza.lib.services.IFitnessService");
                    _data.writeLong(startMillis);
                    _data.writeLong(endMillis);
                    // The data type string takes the place of the bucket pair, and onTransact's
                    // getCount case reads only these three values.
                    _data.writeString(dataType);
                    this.mRemote.transact(TRANSACTION_getCount, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readLong();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public FitnessHeartRate getHeartRate(long startMillis, long endMillis, String bucketScope, int bucketTime) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                FitnessHeartRate _result;
                try {
                    _data.writeInterfaceToken("org.lansaza.lib.services.IFitnessService");
                    _data.writeLong(startMillis);
                    _data.writeLong(endMillis);
                    _data.writeString(bucketScope);
                    _data.writeInt(bucketTime);
                    this.mRemote.transact(TRANSACTION_getHeartRate, _data, _reply, 0);
                    _reply.readException();
                    // Decoded with FitnessHeartRate.CREATOR after the presence int; a mismatch
                    // with the type the stub wrote would misread the reply.
                    _result = (FitnessHeartRate) ParcelHelper.readParcelable(_reply, FitnessHeartRate.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public FitnessSleep getSleep(long startMillis, long endMillis) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                FitnessSleep _result;
                try {
                    _data.writeInterfaceToken("org.lansaza.lib.services.IFitnessService");
                    _data.writeLong(startMillis);
                    _data.writeLong(endMillis);
                    // Only the range is written, matching the two reads in onTransact's getSleep
                    // case.
                    this.mRemote.transact(TRANSACTION_getSleep, _data, _reply, 0);
                    _reply.readException();
                    _result = (FitnessSleep) ParcelHelper.readParcelable(_reply, FitnessSleep.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public String getActivity(long startMillis, long endMillis, int bucketTime) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                String activity;
                try {
                    _data.writeInterfaceToken("org.lansaza.lib.services.IFitnessService");
                    _data.writeLong(startMillis);
                    _data.writeLong(endMillis);
                    // The int goes directly after the longs because onTransact's getActivity case
                    // reads no scope string.
                    _data.writeInt(bucketTime);
                    this.mRemote.transact(TRANSACTION_getActivity, _data, _reply, 0);
                    _reply.readException();
                    activity = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return activity;
            }

            @Override
            public String[] getPermissions() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String[] permissions;
                try {
                    _data.writeInterfaceToken("org.lansaza.lib.services.IFitnessService");
                    // No arguments: the data parcel carries only the token.
                    this.mRemote.transact(TRANSACTION_getPermissions, _data, _reply, 0);
                    _reply.readException();
                    // createStringArray builds a new array from the reply, or returns null when
                    // the service wrote a null array.
                    permissions = _reply.createStringArray();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return permissions;
            }

            @Override
            public Intent getResolutionIntent() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                Intent resolutionIntent;
                try {
                    _data.writeInterfaceToken("org.lansaza.lib.services.IFitnessService");
                    this.mRemote.transact(TRANSACTION_getResolutionIntent, _data, _reply, 0);
                    _reply.readException();
                    // Decoded with Intent.CREATOR after the presence int, so the caller may get
                    // null.
                    resolutionIntent = (Intent) ParcelHelper.readParcelable(_reply, Intent.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return resolutionIntent;
            }

            @Override
            public void reconnect() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("org.lansaza.lib.services.IFitnessService");
                    this.mRemote.transact(TRANSACTION_reconnect, _data, _reply, 0);
                    // Nothing is returned, but reading the header still makes a failure inside the
                    // service's reconnect throw here.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            @Override
            public int getClientStatus() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                int status;
                try {
                    _data.writeInterfaceToken("org.lansaza.lib.services.IFitnessService");
                    this.mRemote.transact(TRANSACTION_getClientStatus, _data, _reply, 0);
                    _reply.readException();
                    // The status int is returned unchanged; no value is interpreted on this side.
                    status = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return status;
            }

            @Override
            public String getSerializedData() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String data;
                try {
                    _data.writeInterfaceToken("org.lansaza.lib.services.IFitnessService");
                    this.mRemote.transact(TRANSACTION_getSerializedData, _data, _reply, 0);
                    _reply.readException();
                    data = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return data;
            }

            @Override
            public void setSerializedData(String data) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("org.lansaza.lib.services.IFitnessService");
                    // A null string is sent as null and read back as null by the stub.
                    _data.writeString(data);
                    this.mRemote.transact(TRANSACTION_setSerializedData, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    /**
     * Implementation that does no work: numeric calls return 0, object calls return null and void
     * calls do nothing, so its callers get null results they have to handle.
     */
    class EmptyFitnessService implements IFitnessService {
        @Override
        public Intent getResolutionIntent() throws RemoteException {
            return null;
        }

        @Override
        public long getSteps(long startMillis, long endMillis, String bucketScope, int bucketTime) throws RemoteException {
            return 0;
        }

        @Override
        public String[] getPermissions() throws RemoteException {
            return null;
        }

        @Override
        public FitnessCalories getCalories(long startMillis, long endMillis, String bucketScope, int bucketTime) throws RemoteException {
            return null;
        }

        @Override
        public long getDistance(long startMillis, long endMillis, String bucketScope, int bucketTime) throws RemoteException {
            return 0;
        }

        @Override
        public FitnessElevation getElevation(long startMillis, long endMillis, String bucketScope, int bucketTime) throws RemoteException {
            return null;
        }

        @Override
        public long getDuration(long startMillis, long endMillis, String bucketScope, int bucketTime) throws RemoteException {
            return 0;
        }

        @Override
        public long getStart(long startMillis, long endMillis, String bucketScope, int bucketTime) throws RemoteException {
            return 0;
        }

        @Override
        public long getCount(long startMillis, long endMillis, String dataType) throws RemoteException {
            return 0;
        }

        @Override
        public FitnessHeartRate getHeartRate(long startMillis, long endMillis, String bucketScope, int bucketTime) throws RemoteException {
            return null;
        }

        @Override
        public FitnessSleep getSleep(long startMillis, long endMillis) throws RemoteException {
            return null;
        }

        @Override
        public String getActivity(long startMillis, long endMillis, int bucketTime) throws RemoteException {
            return null;
        }

        @Override
        public void reconnect() throws RemoteException {

        }

        @Override
        public int getClientStatus() throws RemoteException {
            return 0;
        }

        @Override
        public IBinder asBinder() {
            // Returns null, so this object has no binder to hand to another process.
            return null;
        }

        @Override
        public String getSerializedData() throws RemoteException {
            return null;
        }

        @Override
        public void setSerializedData(String data) throws RemoteException {

        }
    }

    /**
     * Encodes a nullable Parcelable as a presence int followed, when present, by the value's own
     * fields. writeParcelable and readParcelable must be paired for the same type on both sides.
     */
    class ParcelHelper {
        /**
         * Takes a raw Creator so call sites can pass any CREATOR. The result is Object, and each
         * caller casts it to the type its creator builds; a creator of the wrong type would
         * misread the bytes or fail at that cast.
         */
        static Object readParcelable(Parcel parcel, Parcelable.Creator creator) {
            return readFromParcel(parcel, creator);
        }

        /**
         * The flags are passed through to the value's writeToParcel; every call in the stub passes
         * PARCELABLE_WRITE_RETURN_VALUE.
         */
        static void writeParcelable(Parcel parcel, Parcelable value, int flags) {
            writeToParcel(parcel, value, flags);
        }


        // A leading int marks whether a value follows (1) or it is null (0)
        private static <T> T readFromParcel(Parcel in, Parcelable.Creator<T> creator) {
            // For a reply holding 1 and then a FitnessSleep's fields, readInt returns 1 and the
            // creator reads the rest. For a reply holding only 0, this returns null and reads
            // nothing more.
            return in.readInt() != 0 ? creator.createFromParcel(in) : null;
        }

        private static <T extends Parcelable> void writeToParcel(Parcel out, T value, int flags) {
            if (value != null) {
                // A null value writes only the single int 0, so the reader never calls the creator
                // for it.
                out.writeInt(1);
                // The value writes its own fields after the marker, and its creator must read them
                // back in the same order.
                value.writeToParcel(out, flags);
            } else {
                out.writeInt(0);
            }

        }
    }
}
