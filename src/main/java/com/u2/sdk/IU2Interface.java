/*
 * Binder interface exposing three string-returning calls, auth, device and channel, across
 * processes. Stub is the receiving side: an implementation subclasses it, and onTransact maps each
 * incoming transaction code to the matching method and writes its result. asInterface gives
 * callers either the local object or a Proxy that packs each call into a Parcel and sends it
 * through the remote IBinder. A process-wide default implementation, set once, serves calls the
 * remote side does not handle, and Default is an implementation whose methods all return null.
 */
package com.u2.sdk;

public interface IU2Interface extends android.os.IInterface {
    public static abstract class Stub extends android.os.Binder implements com.u2.sdk.IU2Interface {
        /**
         * Interface token written by every Proxy call and checked by onTransact; both sides must
         * use the same string.
         */
        private static final java.lang.String DESCRIPTOR = "com.u2.sdk.IU2Interface";

        /**
         * Codes must match between Proxy and onTransact: auth 1, device 2, channel 3.
         */
        static final int TRANSACTION_auth = 1;

        static final int TRANSACTION_channel = 3;

        static final int TRANSACTION_device = 2;

        public Stub() {
            // Registering this object under the descriptor lets queryLocalInterface find it when
            // caller and implementation share a process.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static com.u2.sdk.IU2Interface asInterface(android.os.IBinder obj) {
            // A null binder yields null; a binder from this process is returned as is, so calls
            // skip parceling; any other binder is wrapped in a new Proxy.
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.u2.sdk.IU2Interface))) {
                return ((com.u2.sdk.IU2Interface) iin);
            }
            return new com.u2.sdk.IU2Interface.Stub.Proxy(obj);
        }

        public static boolean setDefaultImpl(com.u2.sdk.IU2Interface impl) {
            // Once a default is stored any further call throws, even with null; before that, null
            // returns false without storing anything.
            if (com.u2.sdk.IU2Interface.Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                com.u2.sdk.IU2Interface.Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static com.u2.sdk.IU2Interface getDefaultImpl() {
            return com.u2.sdk.IU2Interface.Stub.Proxy.sDefaultImpl;
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            java.lang.String descriptor = DESCRIPTOR;
            switch (code) {
            // Answered with the descriptor so a client can check which interface it reached.
            case INTERFACE_TRANSACTION: {
                reply.writeString(descriptor);
                return true;
            }
            case TRANSACTION_auth: {
                // enforceInterface throws a SecurityException if the caller's token differs from
                // the descriptor; writeNoException precedes the result so the Proxy's
                // readException finds a clean header.
                data.enforceInterface(descriptor);
                java.lang.String _result = this.auth();
                reply.writeNoException();
                reply.writeString(_result);
                return true;
            }
            case TRANSACTION_device: {
                data.enforceInterface(descriptor);
                java.lang.String _result = this.device();
                reply.writeNoException();
                reply.writeString(_result);
                return true;
            }
            case TRANSACTION_channel: {
                data.enforceInterface(descriptor);
                java.lang.String _result = this.channel();
                reply.writeNoException();
                reply.writeString(_result);
                return true;
            }
            default: {
                // Codes Binder does not handle make it return false, which is what sends the Proxy
                // to the default implementation.
                return super.onTransact(code, data, reply, flags);
            }
            }
        }

        private static class Proxy implements com.u2.sdk.IU2Interface {
            /**
             * Shared by every Proxy; written only by Stub.setDefaultImpl.
             */
            public static com.u2.sdk.IU2Interface sDefaultImpl;

            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public java.lang.String auth() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 makes this a blocking two-way call. When transact returns false,
                    // meaning the remote did not handle the code, the call goes to the default
                    // implementation if one is set; otherwise the reply is read.
                    boolean _status = mRemote.transact(com.u2.sdk.IU2Interface.Stub.TRANSACTION_auth, _data, _reply, 0);
                    if ((!_status && (com.u2.sdk.IU2Interface.Stub.getDefaultImpl() != null))) {
                        return com.u2.sdk.IU2Interface.Stub.getDefaultImpl().auth();
                    }
                    // readException rethrows any exception the remote wrote into the reply;
                    // otherwise the string result follows.
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    // Both parcels are recycled on every path, including the early return to the
                    // default implementation and thrown exceptions.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public java.lang.String device() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(com.u2.sdk.IU2Interface.Stub.TRANSACTION_device, _data, _reply, 0);
                    if ((!_status && (com.u2.sdk.IU2Interface.Stub.getDefaultImpl() != null))) {
                        return com.u2.sdk.IU2Interface.Stub.getDefaultImpl().device();
                    }
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public java.lang.String channel() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(com.u2.sdk.IU2Interface.Stub.TRANSACTION_channel, _data, _reply, 0);
                    if ((!_status && (com.u2.sdk.IU2Interface.Stub.getDefaultImpl() != null))) {
                        return com.u2.sdk.IU2Interface.Stub.getDefaultImpl().channel();
                    }
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }

    }

    public static class Default implements com.u2.sdk.IU2Interface {
        @Override
        public java.lang.String auth() throws android.os.RemoteException {
            // Every method of Default returns null, including asBinder, so no binder stands behind
            // it.
            return null;
        }

        @Override
        public java.lang.String device() throws android.os.RemoteException {
            return null;
        }

        @Override
        public java.lang.String channel() throws android.os.RemoteException {
            return null;
        }

        @Override
        public android.os.IBinder asBinder() {
            return null;
        }
    }

    /**
     * Can throw RemoteException when called through a Proxy and the binder call fails.
     */
    public java.lang.String auth() throws android.os.RemoteException;

    public java.lang.String device() throws android.os.RemoteException;

    public java.lang.String channel() throws android.os.RemoteException;
}
