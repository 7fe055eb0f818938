// Stand-in for the ads SDK's method switch map (no served play-services-ads holds it): xn1's method
// numbers, one to seven, map to the switch cases of the same number.
package com.google.android.gms.internal.ads;

final class fs1 {
    static final int[] a = {1, 2, 3, 4, 5, 6, 7};

    private fs1() {
    }
}
