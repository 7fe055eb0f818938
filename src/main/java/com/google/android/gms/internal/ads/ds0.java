/*
 * Looks up a tb by key through the given ft0. If found, it is wrapped with a new cp0 and the key
 * in an sn0; otherwise the result is null.
 */
package com.google.android.gms.internal.ads;

import org.json.JSONObject;

public final class ds0 implements vn0<tb, cp0> {
    private final ft0 a;

    public ds0(ft0 source) {
        this.a = source;
    }

    @Override
    public final sn0<tb, cp0> a(String key, JSONObject json) {
        tb value = this.a.b(key);
        if (value == null) {
            return null;
        }
        cp0 listener = new cp0();
        return new sn0<>(value, listener, key);
    }
}
