// Stand-in for the ads SDK's adapter wrapper (no served play-services-ads holds it): an adapter, its
// listener and the key it was loaded for.
package com.google.android.gms.internal.ads;

public final class sn0<A, L> {
    public final A a;
    public final L b;
    public final String c;

    public sn0(A adapter, L listener, String key) {
        this.a = adapter;
        this.b = listener;
        this.c = key;
    }
}
