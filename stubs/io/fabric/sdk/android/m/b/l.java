// Stand-in for Fabric's data collection setting (Fabric is not served): reads the app's own
// "firebase_crashlytics_collection_enabled" preference, else the manifest meta-data of that name, else on.
package io.fabric.sdk.android.m.b;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class l {
    public static final String KEY = "firebase_crashlytics_collection_enabled";
    private final Context context;

    private l(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static l a(Context context) {
        return new l(context);
    }

    public boolean b() {
        SharedPreferences prefs = context.getSharedPreferences("io.fabric.sdk.android:settings", Context.MODE_PRIVATE);
        if (prefs.contains(KEY)) {
            return prefs.getBoolean(KEY, true);
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null || info.metaData.getBoolean(KEY, true);
        } catch (PackageManager.NameNotFoundException e) {
            return true;
        }
    }
}
