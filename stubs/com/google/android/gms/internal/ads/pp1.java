// Stand-in for the ads SDK's message parser interface (no served play-services-ads holds it).
package com.google.android.gms.internal.ads;

public interface pp1<T> {
}
