/*
 * Validates, decodes and encodes UTF-8 over byte arrays. The validator a(int, byte[], int, int)
 * resumes from a state int made when an earlier chunk ended mid-sequence, checks the rest and
 * returns 0, -1 or a new state. b turns a byte range into a String and throws when a sequence is
 * cut off. a(CharSequence, byte[], int, int) writes chars into an array and returns the end
 * position, and the ByteBuffer overload hands off to er1.b. dr1 declares no fields, so state
 * passes only through arguments and return values.
 */
package com.google.android.gms.internal.ads;

import java.nio.ByteBuffer;

final class dr1 extends er1 {
    // Validates UTF-8, first finishing a sequence left open by an earlier chunk (state != 0).
    // Returns 0 when complete, -1 when malformed, or a state for an incomplete tail.
    @Override
    final int a(int state, byte[] bytes, int index, int limit) {
        if (state != 0) {
            if (index >= limit) {
                // No new bytes yet, so the pending state goes back unchanged.
                return state;
            }
            // The lead byte is kept in the low 8 bits of state.
            byte byte1 = (byte) state;
            int next;
            // A lead below -62 (0xC2) is an overlong 0xC0/0xC1 lead or a stray continuation byte,
            // so it is rejected. Otherwise one continuation byte finishes the sequence.
            if (byte1 < -32) {
                if (byte1 < -62) {
                    return -1;
                }
                next = index + 1;
                // Continuation bytes are 0x80..0xBF, which is -128..-65 as signed bytes, so any
                // value above -65 is malformed.
                if (bytes[index] > -65) {
                    return -1;
                }
            } else if (byte1 < -16) {
                // Bits 8..15 hold the second byte inverted. If they are all ones, as in the sign
                // extension of a negative lead byte stored alone, the inverted value is 0 and the
                // second byte is read from the array.
                byte byte2 = (byte) ~(state >> 8);
                if (byte2 == 0) {
                    int afterByte2 = index + 1;
                    byte2 = bytes[index];
                    // If the array ends right after the second byte, cr1 packs the partial
                    // sequence into a new state.
                    if (afterByte2 >= limit) {
                        return cr1.incompleteStateFor(byte1, byte2);
                    }
                    index = afterByte2;
                }
                // After E0 the second byte must be at least 0xA0 (-96) to avoid an overlong form.
                // After ED it must be below 0xA0 to keep out surrogate code points U+D800..U+DFFF.
                if (byte2 > -65 || byte1 == -32 && byte2 < -96 || byte1 == -19 && byte2 >= -96) {
                    return -1;
                }
                next = index + 1;
                if (bytes[index] > -65) {
                    return -1;
                }
            } else {
                int byte2 = (byte) ~(state >> 8);
                byte byte3;
                if (byte2 == 0) {
                    int afterByte2 = index + 1;
                    byte2 = bytes[index];
                    if (afterByte2 >= limit) {
                        return cr1.incompleteStateFor(byte1, byte2);
                    }
                    index = afterByte2;
                    byte3 = 0;
                } else {
                    // This is reached only when a second byte was stored. A zero third byte here
                    // means it must still be read.
                    byte3 = (byte) (state >> 16);
                }
                if (byte3 == 0) {
                    int afterByte3 = index + 1;
                    byte3 = bytes[index];
                    if (afterByte3 >= limit) {
                        return cr1.incompleteStateFor(byte1, byte2, byte3);
                    }
                    index = afterByte3;
                }
                if (byte2 > -65) {
                    return -1;
                }
                // Adding 112 maps 0x90 to 0, and with the lead in the top bits the sum's top two
                // bits are zero only for allowed pairs. F0 with 0x90 gives 0 and is kept, while F0
                // with 0x8F gives -1 (overlong) and is rejected. F4 with 0x8F gives 0x3FFFFFFF and
                // is kept, while F4 with 0x90 gives 0x40000000, which is above U+10FFFF, and is
                // rejected.
                byte2 += 112;
                if (((byte1 << 28) + byte2 >> 30) != 0 || byte3 > -65) {
                    return -1;
                }
                next = index + 1;
                if (bytes[index] > -65) {
                    return -1;
                }
            }
            index = next;
        }
        // ASCII bytes are non-negative, so a leading ASCII run is skipped. If that run reaches
        // limit, the whole range is valid.
        while (index < limit && bytes[index] >= 0) {
            index++;
        }
        if (index >= limit) {
            return 0;
        }
        while (index < limit) {
            int next = index + 1;
            byte byte1 = bytes[index];
            if (byte1 < 0) {
                if (byte1 < -32) {
                    if (next >= limit) {
                        // A two-byte lead as the final byte is returned itself as the state, a
                        // negative int such as -61 for 0xC3.
                        return byte1;
                    }
                    // Leads -62..-33 (0xC2..0xDF) need one continuation byte. The index moves past
                    // both bytes before the check, and the loop continues only if the second byte
                    // is a continuation.
                    if (byte1 >= -62) {
                        index = next + 1;
                        if (bytes[next] <= -65) {
                            continue;
                        }
                    }
                    return -1;
                }
                if (byte1 >= -16) {
                    // Fewer than three bytes follow a four-byte lead, so the returned state comes
                    // from cr1.b on the tail.
                    if (next >= limit - 2) {
                        return cr1.b(bytes, next, limit);
                    }
                    int afterByte2 = next + 1;
                    int byte2 = bytes[next];
                    if (byte2 <= -65) {
                        byte2 += 112;
                        if (((byte1 << 28) + byte2 >> 30) == 0) {
                            int afterByte3 = afterByte2 + 1;
                            if (bytes[afterByte2] <= -65) {
                                index = afterByte3 + 1;
                                if (bytes[afterByte3] <= -65) {
                                    continue;
                                }
                            }
                        }
                    }
                    return -1;
                }
                // Fewer than two bytes follow a three-byte lead, so the tail goes to cr1.b.
                if (next >= limit - 1) {
                    return cr1.b(bytes, next, limit);
                }
                int afterByte2 = next + 1;
                byte byte2 = bytes[next];
                if (byte2 > -65 || byte1 == -32 && byte2 < -96 || byte1 == -19 && byte2 >= -96) {
                    return -1;
                }
                next = afterByte2 + 1;
                if (bytes[afterByte2] > -65) {
                    return -1;
                }
            }
            index = next;
        }
        return 0;
    }

    @Override
    final String b(byte[] bytes, int index, int size) {
        try {
            // ORing the three values is negative if any one is negative. One test therefore covers
            // a negative index, a negative size and a range past the end: with length 10, index 4
            // and size 8, 10-4-8 = -2 and the call throws.
            if ((index | size | bytes.length - index - size) < 0) {
                throw new ArrayIndexOutOfBoundsException(String.format("buffer length=%d, index=%d, size=%d",
                        bytes.length, index, size));
            }
            int limit = index + size;
            // No UTF-8 sequence yields more chars than it has bytes, so size chars always suffice.
            char[] chars = new char[size];
            int charCount = 0;
            // Fast path for a leading run of ASCII bytes.
            while (index < limit) {
                byte b = bytes[index];
                if (!br1.a(b)) {
                    break;
                }
                index++;
                br1.a(b, chars, charCount);
                charCount++;
            }
            while (index < limit) {
                int next = index + 1;
                byte byte1 = bytes[index];
                // Later ASCII runs are copied in a tight inner loop, which keeps them out of the
                // multi-byte tests.
                if (br1.a(byte1)) {
                    int charIndex = charCount + 1;
                    br1.a(byte1, chars, charCount);
                    while (next < limit) {
                        byte b = bytes[next];
                        if (!br1.a(b)) {
                            break;
                        }
                        next++;
                        br1.a(b, chars, charIndex);
                        charIndex++;
                    }
                    index = next;
                    charCount = charIndex;
                    continue;
                }
                // This branch reads two bytes and emits one char. A lead with no byte after it
                // throws.
                if (br1.b(byte1)) {
                    if (next >= limit) {
                        throw zzdse.i();
                    }
                    br1.a(byte1, bytes[next], chars, charCount);
                    index = next + 1;
                    charCount++;
                    continue;
                }
                // Three bytes in, one char out. Fewer than two bytes after the lead throws.
                if (br1.c(byte1)) {
                    if (next >= limit - 1) {
                        throw zzdse.i();
                    }
                    int afterByte2 = next + 1;
                    br1.a(byte1, bytes[next], bytes[afterByte2], chars, charCount);
                    index = afterByte2 + 1;
                    charCount++;
                    continue;
                }
                // Anything reaching here is decoded as four bytes and needs three bytes after the
                // lead.
                if (next >= limit - 2) {
                    throw zzdse.i();
                }
                int afterByte2 = next + 1;
                byte byte2 = bytes[next];
                int afterByte3 = afterByte2 + 1;
                br1.a(byte1, byte2, bytes[afterByte2], bytes[afterByte3], chars, charCount);
                index = afterByte3 + 1;
                // A four-byte sequence decodes to a surrogate pair.
                charCount = charCount + 1 + 1;
            }
            return new String(chars, 0, charCount);
        } catch (Throwable thrown) {
            // Every throwable, checked or not, leaves through rethrow$ without wrapping.
            throw rethrow$(thrown);
        }
    }

    /**
     * Writes sequence as UTF-8 from offset, using at most size bytes, and returns the index just
     * past the last byte written. For example, "hé" at offset 0 returns 3.
     */
    @Override
    final int a(CharSequence sequence, byte[] bytes, int offset, int size) {
        int utf16Length = sequence.length();
        int limit = size + offset;
        int charIndex;
        // The first pass stores chars below 0x80 directly until it meets another char or reaches
        // limit.
        for (charIndex = 0; charIndex < utf16Length; charIndex++) {
            int position = charIndex + offset;
            if (position >= limit) {
                break;
            }
            char c = sequence.charAt(charIndex);
            if (c >= '\u0080') {
                break;
            }
            bytes[position] = (byte) c;
        }
        // All chars were ASCII and fitted, so the end is offset plus the length.
        if (charIndex == utf16Length) {
            return offset + utf16Length;
        }
        int position = offset + charIndex;
        for (; charIndex < utf16Length; charIndex++) {
            char c = sequence.charAt(charIndex);
            int nextPosition;
            // A later ASCII char still needs one free byte. Without it, the char falls through to
            // the failure path.
            if (c < '\u0080' && position < limit) {
                nextPosition = position + 1;
                bytes[position] = (byte) c;
            } else {
                // Chars below U+0800 take two bytes. For é (U+00E9), (0xE9>>>6)|0x3C0 = 0x3C3,
                // which truncates to 0xC3, and 0x29|0x80 = 0xA9.
                if (c < '\u0800' && position <= limit - 2) {
                    int second = position + 1;
                    bytes[position] = (byte) (c >>> 6 | 0x3c0);
                    position = second + 1;
                    bytes[second] = (byte) (c & 0x3f | 0x80);
                    continue;
                }
                // This is reached for a surrogate or when fewer than three bytes remain. With four
                // free bytes, a valid high/low pair is written as one four-byte code point and
                // both chars are consumed.
                if (c >= '\ud800' && '\udfff' >= c || position > limit - 3) {
                    if (position <= limit - 4) {
                        int lowIndex = charIndex + 1;
                        if (lowIndex != sequence.length()) {
                            char low = sequence.charAt(lowIndex);
                            if (Character.isSurrogatePair(c, low)) {
                                int codePoint = Character.toCodePoint(c, low);
                                int second = position + 1;
                                bytes[position] = (byte) (codePoint >>> 18 | 0xf0);
                                int third = second + 1;
                                bytes[second] = (byte) (codePoint >>> 12 & 0x3f | 0x80);
                                int fourth = third + 1;
                                bytes[third] = (byte) (codePoint >>> 6 & 0x3f | 0x80);
                                position = fourth + 1;
                                bytes[fourth] = (byte) (codePoint & 0x3f | 0x80);
                                charIndex = lowIndex;
                                continue;
                            }
                            charIndex = lowIndex;
                        }
                        // A surrogate without a valid partner throws gr1 with a char index and the
                        // sequence length.
                        throw new gr1(--charIndex, utf16Length);
                    }
                    // When out of room, an unpaired surrogate still throws gr1. Any other char
                    // throws ArrayIndexOutOfBoundsException naming the char and the position.
                    if ('\ud800' <= c && c <= '\udfff') {
                        int lowIndex = charIndex + 1;
                        if (lowIndex == sequence.length() || !Character.isSurrogatePair(c, sequence.charAt(lowIndex))) {
                            throw new gr1(charIndex, utf16Length);
                        }
                    }
                    throw new ArrayIndexOutOfBoundsException("Failed writing " + c + " at index " + position);
                }
                // Other chars up to U+FFFF take three bytes, and 0x1E0 truncates to the 0xE0 lead
                // marker.
                int second = position + 1;
                bytes[position] = (byte) (c >>> 12 | 0x1e0);
                int third = second + 1;
                bytes[second] = (byte) (c >>> 6 & 0x3f | 0x80);
                nextPosition = third + 1;
                bytes[third] = (byte) (c & 0x3f | 0x80);
            }
            position = nextPosition;
        }
        return position;
    }

    @Override
    final void a(CharSequence sequence, ByteBuffer buffer) {
        // Delegates wholly to er1.b with the same arguments.
        er1.b(sequence, buffer);
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // The unchecked cast to T lets a checked throwable pass undeclared. The method never
        // returns normally, so its return type only lets callers write throw.
        throw (T) thrown;
    }
}
