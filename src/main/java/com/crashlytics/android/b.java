/*
 * Answers CrashlyticsInitProvider's check by returning l.a(context).b() for the given context.
 */
package com.crashlytics.android;

import android.content.Context;

import io.fabric.sdk.android.m.b.l;

class b implements CrashlyticsInitProvider.a {
   @Override
   public boolean a(Context context) {
      return l.a(context).b();
   }
}
