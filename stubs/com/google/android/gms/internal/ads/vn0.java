// Stand-in for the ads SDK's adapter loader interface (no served play-services-ads holds it).
package com.google.android.gms.internal.ads;

import org.json.JSONObject;

public interface vn0<A, L> {
    sn0<A, L> a(String key, JSONObject json);
}
