// Stand-in for the ads SDK's mediation adapter type (no served play-services-ads holds it).
package com.google.android.gms.internal.ads;

public interface tb {
}
