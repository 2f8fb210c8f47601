/*
 * Sends binder transactions to a remote service. zza() creates a request parcel headed by the
 * stored interface descriptor, callers append their arguments, and U sends it and returns the
 * reply. U always recycles the request parcel, and the caller owns the returned reply and must
 * recycle it.
 */
package com.google.android.gms.internal.ads_identifier;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class zza implements IInterface {
    private final IBinder f;
    /**
     * Descriptor written as the interface token at the start of every request parcel built by
     * zza().
     */
    private final String g;

    /**
     * Makes a synchronous call (flag 0) and rethrows any exception the service wrote into the
     * reply. If a RuntimeException occurs, the reply is recycled before rethrowing. The finally
     * block recycles data in every case, so the caller must not reuse it.
     */
    protected final Parcel U(int code, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            this.f.transact(code, data, reply, 0);
            reply.readException();
            return reply;
        } catch (RuntimeException e) {
            reply.recycle();
            throw e;
        } finally {
            data.recycle();
        }
    }

    /**
     * Returns a fresh parcel that already holds the interface token; callers write arguments after
     * it and hand it to U.
     */
    protected final Parcel zza() {
        Parcel parcel = Parcel.obtain();
        parcel.writeInterfaceToken(this.g);
        return parcel;
    }

    protected zza(IBinder binder, String interfaceDescriptor) {
        this.f = binder;
        this.g = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";
    }

    @Override
    public final IBinder asBinder() {
        return this.f;
    }
}
