/*
 * Defines the binder protocol between the SDK and the game assistant in the manner of generated
 * AIDL code. The Stub is the receiving side: it checks the interface token, reads each call's
 * arguments in a fixed order chosen by transaction code, and calls the abstract method. Proxy is
 * the sending side: it writes the token and the same arguments in the same order, makes a blocking
 * transact and rethrows any exception the other side reported. The codes, the descriptor and the
 * argument order must match on both ends, or calls land on the wrong method or fail.
 */
package com.nearme.game.service.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.gameservice.IGameCallback;

/**
 * The game assistant's binder interface, as the SDK calls it: register the game's callback, tell
 * it of init and login, and pass it commands.
 */
public interface GameInterfaceAdapter extends IInterface {

    void registerGameCallback(String pkgName, IGameCallback callback) throws RemoteException;

    void unregisterGameCallback(String pkgName, IGameCallback callback) throws RemoteException;

    void initSuccess(String cfg) throws RemoteException;

    void loginSuccess(String cfg) throws RemoteException;

    void invoke(int type, byte[] data) throws RemoteException;

    byte[] invokeWithResult(int type, byte[] data) throws RemoteException;

    void openAssistantHome() throws RemoteException;

    abstract class Stub extends Binder implements GameInterfaceAdapter {
        /**
         * Proxy writes this as the interface token and onTransact checks it with enforceInterface.
         * attachInterface also registers the local object under it.
         */
        private static final String DESCRIPTOR = "com.nearme.game.service.ipc.GameInterfaceAdapter";
        /**
         * Codes run consecutively from FIRST_CALL_TRANSACTION in the order of the methods above.
         * onTransact treats everything up to OPEN_HOME as its own, so a new call needs the next
         * code after OPEN_HOME and the range check moved to match.
         */
        static final int REGISTER = FIRST_CALL_TRANSACTION;
        static final int UNREGISTER = FIRST_CALL_TRANSACTION + 1;
        static final int INIT_SUCCESS = FIRST_CALL_TRANSACTION + 2;
        static final int LOGIN_SUCCESS = FIRST_CALL_TRANSACTION + 3;
        static final int INVOKE = FIRST_CALL_TRANSACTION + 4;
        static final int INVOKE_WITH_RESULT = FIRST_CALL_TRANSACTION + 5;
        static final int OPEN_HOME = FIRST_CALL_TRANSACTION + 6;

        public Stub() {
            // Registers this object so queryLocalInterface finds it and callers in the same
            // process skip the Parcel round trip.
            attachInterface(this, DESCRIPTOR);
        }

        public static GameInterfaceAdapter asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // In the same process the object itself is returned; otherwise calls go through a
            // Proxy that marshals them over the binder.
            return local instanceof GameInterfaceAdapter ? (GameInterfaceAdapter) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Other codes, such as the system's interface and dump queries, keep Binder's default
            // handling.
            if (code < FIRST_CALL_TRANSACTION || code > OPEN_HOME) {
                return super.onTransact(code, data, reply, flags);
            }
            // Throws SecurityException when the caller's token differs from DESCRIPTOR.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case REGISTER:
                    // Reads the package name first and then the callback binder, the order in
                    // which Proxy.callback writes them.
                    registerGameCallback(data.readString(), IGameCallback.Stub.asInterface(data.readStrongBinder()));
                    break;
                case UNREGISTER:
                    unregisterGameCallback(data.readString(), IGameCallback.Stub.asInterface(data.readStrongBinder()));
                    break;
                case INIT_SUCCESS:
                    initSuccess(data.readString());
                    break;
                case LOGIN_SUCCESS:
                    loginSuccess(data.readString());
                    break;
                case INVOKE:
                    invoke(data.readInt(), data.createByteArray());
                    break;
                case INVOKE_WITH_RESULT:
                    byte[] result = invokeWithResult(data.readInt(), data.createByteArray());
                    // This case writes its own reply and returns, because the result array has to
                    // follow the no-exception header that Proxy's readException consumes.
                    reply.writeNoException();
                    reply.writeByteArray(result);
                    return true;
                default:
                    // Only OPEN_HOME reaches here, since the range check lets no other code in.
                    openAssistantHome();
                    break;
            }
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements GameInterfaceAdapter {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * Sends one call with flags 0, so the calling thread waits for the answer. The request
             * Parcel is always recycled here. The reply goes back to the caller to read and
             * recycle, or is recycled before the exception is rethrown. readException rethrows any
             * exception the stub side wrote into the reply.
             */
            private Parcel call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply;
                } catch (RemoteException | RuntimeException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
            }

            private Parcel data() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            private Parcel callback(String pkgName, IGameCallback callback) {
                Parcel data = data();
                data.writeString(pkgName);
                // A null callback is sent as a null binder, which the stub's asInterface turns
                // back into null.
                data.writeStrongBinder(callback == null ? null : callback.asBinder());
                return data;
            }

            @Override
            public void registerGameCallback(String pkgName, IGameCallback callback) throws RemoteException {
                call(REGISTER, callback(pkgName, callback)).recycle();
            }

            @Override
            public void unregisterGameCallback(String pkgName, IGameCallback callback) throws RemoteException {
                call(UNREGISTER, callback(pkgName, callback)).recycle();
            }

            @Override
            public void initSuccess(String cfg) throws RemoteException {
                Parcel data = data();
                data.writeString(cfg);
                call(INIT_SUCCESS, data).recycle();
            }

            @Override
            public void loginSuccess(String cfg) throws RemoteException {
                Parcel data = data();
                data.writeString(cfg);
                call(LOGIN_SUCCESS, data).recycle();
            }

            @Override
            public void invoke(int type, byte[] bytes) throws RemoteException {
                Parcel data = data();
                data.writeInt(type);
                data.writeByteArray(bytes);
                call(INVOKE, data).recycle();
            }

            @Override
            public byte[] invokeWithResult(int type, byte[] bytes) throws RemoteException {
                Parcel data = data();
                data.writeInt(type);
                data.writeByteArray(bytes);
                Parcel reply = call(INVOKE_WITH_RESULT, data);
                // Read after readException has passed the header; a null array sent by the stub
                // comes back as null.
                byte[] result = reply.createByteArray();
                reply.recycle();
                return result;
            }

            @Override
            public void openAssistantHome() throws RemoteException {
                call(OPEN_HOME, data()).recycle();
            }
        }
    }
}
