// Stand-in for the ads SDK's invalid-message error (no served play-services-ads holds it).
package com.google.android.gms.internal.ads;

import java.io.IOException;

public class zzdse extends IOException {
    public zzdse(String message) {
        super(message);
    }

    static zzdse i() {
        return new zzdse("Protocol message had invalid UTF-8.");
    }
}
