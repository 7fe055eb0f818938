// Stand-in for Crashlytics' init provider (Fabric is not served): only the check interface it hands on.
package com.crashlytics.android;

import android.content.Context;

/**
 * Crashlytics' real CrashlyticsInitProvider is a ContentProvider that starts Fabric at launch;
 * this stub is a plain class and starts nothing.
 */
public class CrashlyticsInitProvider {
    interface a {
        boolean a(Context context);
    }
}
