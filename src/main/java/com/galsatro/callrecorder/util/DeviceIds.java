/*
 * Produces a stable identifier string for the device and memoizes it in one shared
 * PrefetchedValue, so the telephony and settings lookups run once per process. getDeviceId
 * computes it on demand, and prefetchDeviceId starts the computation on the background executor.
 * Both create the holder on first use, and it keeps the context given then.
 */
package com.galsatro.callrecorder.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.UUID;

public class DeviceIds
{
    private static volatile PrefetchedValue<String> cache = null;

    private static void ensureCache(final Context context)
    {
        if (cache != null)
            return;

        cache = new PrefetchedValue<String>() {
            @SuppressLint({"HardwareIds", "MissingPermission"})
            @Override
            protected String compute() {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

                String deviceId = "";
                try {
                    // Android O and later expose the IMEI, or the MEID when there is no IMEI;
                    // earlier versions use getDeviceId. Any exception, such as a missing phone
                    // permission, leaves the id empty.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    {
                        deviceId = tm.getImei();
                        if (deviceId == null)
                            deviceId = tm.getMeid();
                    } else {
                        deviceId = tm.getDeviceId();
                    }
                } catch (Exception ignored) {
                }

                if (deviceId == null)
                    deviceId = "";

                String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                if (androidId == null)
                    androidId = "abcdefghijklmnopqrstuvwxyz";

                // The Android ID hash, sign-extended, fills the high 64 bits, and the device id
                // hash fills the top half of the low 64, whose lower 32 bits are therefore always
                // zero.
                return new UUID(androidId.hashCode(), ((long) deviceId.hashCode()) << 32).toString();
            }
        };
    }

    public static String getDeviceId(final Context context)
    {
        ensureCache(context);
        return cache.get();
    }

    public static void prefetchDeviceId(final Context context)
    {
        ensureCache(context);
        cache.prefetch();
    }
}
