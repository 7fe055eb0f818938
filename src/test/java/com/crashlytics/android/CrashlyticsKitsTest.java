/*
 * Checks, under Robolectric, that group a returns three kits of fixed types in a fixed order,
 * through a collection that rejects changes, along with its two identifying strings. It also
 * checks that b.a(context) turns false once the boolean under l.KEY in the settings preferences is
 * stored as false.
 */
package com.crashlytics.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import io.fabric.sdk.android.h;
import io.fabric.sdk.android.m.b.l;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CrashlyticsKitsTest {
    @Test
    public void kitGroupGivesItsKitsInOrderReadOnly() {
        a group = new a();
        List<h> kits = new ArrayList<>(group.c());
        assertEquals(3, kits.size());
        assertTrue(kits.get(0) instanceof com.crashlytics.android.c.b);
        assertTrue(kits.get(1) instanceof com.crashlytics.android.d.a);
        assertTrue(kits.get(2) instanceof com.crashlytics.android.e.l);
        // clear() on c() must throw UnsupportedOperationException; if it returns normally, callers
        // could change the kits and the AssertionError below fails the test.
        try {
            group.c().clear();
            throw new AssertionError("the kits could be changed");
        } catch (UnsupportedOperationException expected) {
        }
        assertEquals("com.crashlytics.sdk.android:crashlytics", group.m());
        assertEquals("2.10.1.34", group.o());
    }

    @Test
    public void initCheckFollowsTheAppsCollectionSetting() {
        Context context = RuntimeEnvironment.getApplication();
        b check = new b();
        // With nothing stored under l.KEY the check passes.
        assertTrue(check.a(context));
        // commit() writes synchronously, so the very next call already sees false.
        context.getSharedPreferences("io.fabric.sdk.android:settings", Context.MODE_PRIVATE)
                .edit().putBoolean(l.KEY, false).commit();
        assertFalse(check.a(context));
    }
}
