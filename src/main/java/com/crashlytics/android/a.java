/*
 * Groups three kit objects into one read-only collection that c() returns, and reports a fixed
 * identifier string from m() and a fixed version string from o(); e() does no work and returns
 * null.
 */
package com.crashlytics.android;

import com.crashlytics.android.e.l;

import io.fabric.sdk.android.h;
import io.fabric.sdk.android.i;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

public class a extends h<Void> implements i {
   public final Collection<? extends h> i;

   @Override
   public Collection<? extends h> c() {
      return this.i;
   }

   public a() {
      this(new com.crashlytics.android.c.b(), new com.crashlytics.android.d.a(), new l());
   }

   a(com.crashlytics.android.c.b firstKit, com.crashlytics.android.d.a secondKit, l thirdKit) {
      // The unmodifiable view keeps callers of c() from adding or removing entries.
      this.i = Collections.unmodifiableCollection(Arrays.asList(new h[]{firstKit, secondKit, thirdKit}));
   }

   @Override
   protected Void e() {
      return null;
   }

   @Override
   public String m() {
      return "com.crashlytics.sdk.android:crashlytics";
   }

   @Override
   public String o() {
      return "2.10.1.34";
   }
}
