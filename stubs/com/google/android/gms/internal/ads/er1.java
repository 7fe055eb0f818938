// Stand-in for the ads SDK's UTF-8 processor base (no served play-services-ads holds it).
package com.google.android.gms.internal.ads;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CoderResult;
import java.nio.charset.StandardCharsets;

abstract class er1 {
    abstract int a(int state, byte[] bytes, int index, int limit);

    abstract String b(byte[] bytes, int index, int size) throws zzdse;

    abstract int a(CharSequence sequence, byte[] bytes, int offset, int size);

    abstract void a(CharSequence sequence, ByteBuffer buffer);

    // Encodes the sequence into the buffer; an unpaired surrogate throws gr1.
    static void b(CharSequence sequence, ByteBuffer buffer) {
        CharBuffer chars = CharBuffer.wrap(sequence);
        CoderResult result = StandardCharsets.UTF_8.newEncoder().encode(chars, buffer, true);
        if (result.isMalformed() || result.isUnmappable()) {
            throw new gr1(chars.position(), sequence.length());
        }
        if (result.isOverflow()) {
            throw new ArrayIndexOutOfBoundsException("Failed writing at index " + buffer.position());
        }
    }
}
