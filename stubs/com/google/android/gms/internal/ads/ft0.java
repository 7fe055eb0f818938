// Stand-in for the ads SDK's adapter source (no served play-services-ads holds it): the adapter for a
// key, or null when it has none.
package com.google.android.gms.internal.ads;

public interface ft0 {
    tb b(String key);
}
