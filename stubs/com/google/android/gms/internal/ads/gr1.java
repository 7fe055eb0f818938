// Stand-in for the ads SDK's unpaired-surrogate error (no served play-services-ads holds it).
package com.google.android.gms.internal.ads;

final class gr1 extends IllegalArgumentException {
    gr1(int index, int length) {
        super("Unpaired surrogate at index " + index + " of " + length);
    }
}
