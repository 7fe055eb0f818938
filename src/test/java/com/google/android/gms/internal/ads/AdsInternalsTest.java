/*
 * Plain JUnit tests of ads SDK internals, placed in the SDK's package so that package-private
 * types such as gr1 can be named. The first three tests drive one UTF-8 processor instance over a
 * sample string, covering validation with a resumable state, decoding and encoding. The last two
 * tests check a builder's chained setters, reading its message's private fields through
 * reflection, and a loader that looks up an adapter by key.
 */
package com.google.android.gms.internal.ads;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Test;

public class AdsInternalsTest {
    private final dr1 utf8 = new dr1();
    /**
     * One character each of the one-, two-, three- and four-byte UTF-8 lengths, the last written
     * as a surrogate pair, so BYTES is 1 + 2 + 3 + 4 = 10 bytes long.
     */
    private static final String TEXT = "a\u00e9\u20ac\ud83d\ude00";
    private static final byte[] BYTES = TEXT.getBytes(StandardCharsets.UTF_8);

    @Test
    public void validatesCompleteMalformedAndIncompleteInput() {
        // A state of 0 going in and 0 coming out marks input that starts and ends on whole
        // characters.
        assertEquals(0, utf8.a(0, BYTES, 0, BYTES.length));
        // A two-byte lead followed by a plain ASCII byte is malformed, which gives -1.
        assertEquals(-1, utf8.a(0, new byte[]{(byte) 0xC3, 0x41}, 0, 2));
        // The emoji split after its second byte: the tail's state, finished by the next chunk.
        int state = utf8.a(0, BYTES, 0, BYTES.length - 2);
        assertTrue(state != 0 && state != -1);
        // Feeding the last two bytes from index 8 with that state completes the emoji and returns
        // 0.
        assertEquals(0, utf8.a(state, BYTES, BYTES.length - 2, BYTES.length));
    }

    @Test
    public void decodesAndRejectsMalformedInput() throws Exception {
        assertEquals(TEXT, utf8.b(BYTES, 0, BYTES.length));
        // A cut three-byte sequence; a four-byte one whose lead byte F8 no UTF-8 sequence has.
        for (byte[] malformed : new byte[][]{{(byte) 0xE2, (byte) 0x82}, {(byte) 0xF8, (byte) 0x90, (byte) 0x80, (byte) 0x80}}) {
            try {
                utf8.b(malformed, 0, malformed.length);
                fail();
            } catch (Exception expected) {
                // Any exception is caught here and must then be a zzdse, so a different type fails
                // the assertion instead of escaping as an error.
                assertTrue(expected instanceof zzdse);
            }
        }
        try {
            // The third argument is a size, not a limit: starting at index 2 with a size of 10
            // runs past the end of the 10-byte array.
            utf8.b(BYTES, 2, BYTES.length);
            fail();
        } catch (ArrayIndexOutOfBoundsException expected) {
        }
    }

    @Test
    public void encodesSurrogatePairsAndRefusesUnpairedOnes() {
        byte[] out = new byte[BYTES.length];
        // The return value is the end position in out, here 0 + 10.
        assertEquals(BYTES.length, utf8.a(TEXT, out, 0, out.length));
        assertArrayEquals(BYTES, out);
        try {
            // "a" followed by a high surrogate with nothing after it must throw gr1.
            utf8.a("a\ud83d", new byte[8], 0, 8);
            fail();
        } catch (gr1 expected) {
        }
    }

    @Test
    public void builderSetsFieldsOfItsOwnMessage() throws Exception {
        ds1.a first = ds1.n();
        ds1.a second = ds1.n();
        // Each call to n() must give a new builder holding its own message, distinct from the
        // other builder's message and from the static zzhxq instance read next.
        assertNotSame(first, second);
        assertNotSame(first.d, second.d);
        Field defaultInstance = ds1.class.getDeclaredField("zzhxq");
        // setAccessible opens the private field, and get(null) works because the field is static.
        defaultInstance.setAccessible(true);
        assertNotSame(defaultInstance.get(null), first.d);
        // Each setter returns the builder itself, so the calls chain.
        assertSame(first, first.a("id").a(42L).a(true));
        assertEquals("id", field(first.d, "zzhxn"));
        assertEquals(42L, field(first.d, "zzhxo"));
        assertEquals(true, field(first.d, "zzhxp"));
        // The second builder's setters were never called, so its string field keeps "".
        assertEquals("", field(second.d, "zzhxn"));
    }

    /**
     * Reads a private field of the message by name; a renamed field fails the test with
     * NoSuchFieldException.
     */
    private static Object field(ds1 message, String name) throws Exception {
        Field field = ds1.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(message);
    }

    @Test
    public void loaderPairsTheSourcesAdapterWithANewListener() {
        // An empty anonymous body compiles only if tb leaves nothing abstract to implement.
        tb adapter = new tb() {
        };
        // The lambda hands back the adapter for the key "known" only, and null for any other key.
        ds0 loader = new ds0(key -> "known".equals(key) ? adapter : null);
        sn0<tb, cp0> loaded = loader.a("known", new JSONObject());
        assertSame(adapter, loaded.a);
        // Field a must be that very adapter, b must be set, and c must be the key the adapter was
        // loaded under.
        assertTrue(loaded.b != null);
        assertEquals("known", loaded.c);
        // An unknown key gives null rather than a result.
        assertNull(loader.a("other", new JSONObject()));
    }
}
