// Stand-in for the ads SDK's message marker interface (no served play-services-ads holds it).
package com.google.android.gms.internal.ads;

public interface ip1 {
}
