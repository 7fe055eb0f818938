// Stand-in for the ads SDK's UTF-8 decoding steps (no served play-services-ads holds it).
package com.google.android.gms.internal.ads;

final class br1 {
    private br1() {
    }

    static boolean a(byte b) {
        return b >= 0;
    }

    static boolean b(byte b) {
        return b < -32;
    }

    static boolean c(byte b) {
        return b < -16;
    }

    private static boolean notContinuation(byte b) {
        return b > -65;
    }

    static void a(byte b, char[] chars, int index) {
        chars[index] = (char) b;
    }

    static void a(byte byte1, byte byte2, char[] chars, int index) throws zzdse {
        if (byte1 < -62 || notContinuation(byte2)) {
            throw zzdse.i();
        }
        chars[index] = (char) (((byte1 & 0x1f) << 6) | (byte2 & 0x3f));
    }

    static void a(byte byte1, byte byte2, byte byte3, char[] chars, int index) throws zzdse {
        if (notContinuation(byte2) || (byte1 == -32 && byte2 < -96) || (byte1 == -19 && byte2 >= -96)
                || notContinuation(byte3)) {
            throw zzdse.i();
        }
        chars[index] = (char) (((byte1 & 0x0f) << 12) | ((byte2 & 0x3f) << 6) | (byte3 & 0x3f));
    }

    static void a(byte byte1, byte byte2, byte byte3, byte byte4, char[] chars, int index) throws zzdse {
        int codePoint = ((byte1 & 0x07) << 18) | ((byte2 & 0x3f) << 12) | ((byte3 & 0x3f) << 6) | (byte4 & 0x3f);
        if (notContinuation(byte2) || notContinuation(byte3) || notContinuation(byte4)
                || ((byte1 << 28) + (byte2 + 112) >> 30) != 0) {
            throw zzdse.i();
        }
        chars[index] = Character.highSurrogate(codePoint);
        chars[index + 1] = Character.lowSurrogate(codePoint);
    }
}
