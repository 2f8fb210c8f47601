/*
 * Turns a raw binder into a zzf.
 */
package com.google.android.gms.internal.ads_identifier;

import android.os.IBinder;
import android.os.IInterface;

public abstract class zze extends zzb implements zzf {

    /**
     * A null binder gives null. If the binder is in the same process and already implements zzf,
     * it is returned directly with no IPC; otherwise it is wrapped in a zzd proxy.
     */
    public static zzf U(IBinder iBinder) {
        if (iBinder == null) {
            return null;
        }
        IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
        if (queryLocalInterface instanceof zzf) {
            return (zzf) queryLocalInterface;
        }
        return new zzd(iBinder);
    }

    @Override
    public abstract String zzc();

    @Override
    public abstract boolean zzd();
}
