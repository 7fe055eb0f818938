/*
 * Registers a fake contacts provider, then checks ContactInfo's lookup, its cache and its
 * asynchronous load, and finally CalleeFactory's callee keys. The provider answers only the number
 * 5551234, so every other number shows what a lookup gives for a stranger. The cache sits behind
 * static calls, so the test clears it before the synchronous lookups and again before loadAsync;
 * this forces each of them to reach the provider.
 */
package com.galsatro.callrecorder.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract.PhoneLookup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest {
    /** The phone's contacts: Alice at 5551234. */
    public static class Contacts extends ContentProvider {
        /**
         * The cursor has exactly the requested columns. MatrixCursor's RowBuilder.add(column,
         * value) skips any column that is not in the projection, so a caller that does not ask for
         * _ID gets no id.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // Only a URI whose last path segment is exactly this number gets a row. Any other
            // number gets an empty cursor, and a URI with no path segment fails with a
            // NullPointerException.
            if (uri.getLastPathSegment().equals("5551234"))
                cursor.newRow().add(PhoneLookup.DISPLAY_NAME, "Alice").add(PhoneLookup._ID, "7");
            return cursor;
        }
        /**
         * The remaining provider calls do nothing, since the lookups only query.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void contactsAreLookedUpCachedAndReferencedByKey() throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        // Registering under the "com.android.contacts" authority sends ContactsContract's
        // PhoneLookup URIs to the fake provider.
        Robolectric.buildContentProvider(Contacts.class).create("com.android.contacts");
        ContactInfo.clearCache();

        ContactInfo alice = ContactInfo.lookup(context, "5551234");
        assertEquals("Alice", alice.displayName);
        assertEquals("7", alice.contactId);
        // The second lookup must return the very same object, which only the cache can give.
        assertSame(alice, ContactInfo.lookup(context, "5551234"));
        // An unknown number still yields a ContactInfo, only with a null contactId.
        assertNull(ContactInfo.lookup(context, "999").contactId);
        assertFalse(ContactInfo.hasNoContactId(context, "5551234"));
        assertTrue(ContactInfo.isUnknownName(context, "Unknown"));

        final ContactInfo[] loaded = new ContactInfo[1];
        ContactInfo.clearCache();
        ContactInfo.loadAsync(context, "5551234", info -> loaded[0] = info);
        // Polls for up to 500 × 10 ms, which is five seconds, idling the main looper each round so
        // a callback posted to it can run. The loop stops as soon as the result arrives.
        for (int i = 0; i < 500 && loaded[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Alice", loaded[0].displayName);

        // The reference splits the key into a prefix and a value, and its contact is resolved from
        // the value.
        ContactInfo.ContactReference reference = CalleeFactory.getCallee(context, CalleeFactory.buildKey("phone", "5551234"));
        assertEquals("phone", reference.prefix);
        assertEquals("5551234", reference.value);
        assertEquals("Alice", reference.contact.displayName);
        // Index 0 means the reference parsed from the literal "phone-5551234" matches the one
        // built with buildKey, so this literal is the key form buildKey is expected to produce.
        assertEquals(0, ArrayUtils.indexOf(Collections.singletonList(reference), CalleeFactory.getCallee(context, "phone-5551234")));
        // A key with no prefix part gives an empty prefix and no contact.
        ContactInfo.ContactReference note = CalleeFactory.getCallee(context, "note");
        assertEquals("", note.prefix);
        assertNull(note.contact);
    }
}
