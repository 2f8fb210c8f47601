/*
 * Declares the three service calls, each of which can throw RemoteException when it crosses a
 * process boundary.
 */
package com.google.android.gms.internal.ads_identifier;

import android.os.IInterface;
import android.os.RemoteException;

public interface zzf extends IInterface {
    String zzc() throws RemoteException;

    boolean zzd() throws RemoteException;

    boolean h(boolean z) throws RemoteException;
}
