/*
 * Client-side proxy for the advertising-ID service interface. Each call builds a request with
 * zza(), sends it with its own transaction code through U, reads one typed value from the reply,
 * and recycles the reply.
 */
package com.google.android.gms.internal.ads_identifier;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class zzd extends zza implements zzf {
    zzd(IBinder binder) {
        super(binder, "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
    }

    @Override
    public final boolean h(boolean z) throws RemoteException {
        // Transaction code 2 carries the boolean argument z and returns a boolean.
        Parcel data = zza();
        zzc.a(data, z);
        Parcel reply = U(2, data);
        boolean result = zzc.b(reply);
        reply.recycle();
        return result;
    }

    @Override
    public final String zzc() throws RemoteException {
        // Transaction code 1 has no arguments, and its reply holds a single string.
        Parcel reply = U(1, zza());
        String result = reply.readString();
        reply.recycle();
        return result;
    }

    @Override
    public final boolean zzd() throws RemoteException {
        // Transaction code 6 has no arguments and returns a boolean.
        Parcel reply = U(6, zza());
        boolean result = zzc.b(reply);
        reply.recycle();
        return result;
    }
}
