/*
 * Holds one static volatile zzh, initialised to a zzg; both static methods have empty bodies.
 */
package com.google.android.gms.internal.ads_identifier;

import android.annotation.TargetApi;

public final class zzi {
    private static volatile zzh a = new zzg();

    public static void a(int i) {
    }

    @TargetApi(28)
    public static void zza() {
    }
}
