// Stand-in for the ads SDK's UTF-8 helpers (no served play-services-ads holds it): the state of an
// incomplete tail, its bytes packed as dr1 unpacks them (-1 when they are already malformed).
package com.google.android.gms.internal.ads;

final class cr1 {
    private cr1() {
    }

    private static int state(int byte1) {
        return byte1 > -12 ? -1 : byte1;
    }

    static int incompleteStateFor(int byte1, int byte2) {
        return byte1 > -12 || byte2 > -65 ? -1 : byte1 ^ (byte2 << 8);
    }

    static int incompleteStateFor(int byte1, int byte2, int byte3) {
        return byte1 > -12 || byte2 > -65 || byte3 > -65 ? -1 : byte1 ^ (byte2 << 8) ^ (byte3 << 16);
    }

    // The tail starts at bytes[index - 1] and runs to limit.
    static int b(byte[] bytes, int index, int limit) {
        int byte1 = bytes[index - 1];
        switch (limit - index) {
            case 0:
                return state(byte1);
            case 1:
                return incompleteStateFor(byte1, bytes[index]);
            case 2:
                return incompleteStateFor(byte1, bytes[index], bytes[index + 1]);
            default:
                throw new AssertionError();
        }
    }
}
