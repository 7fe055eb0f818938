package com.galsatro.callrecorder.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

public class LauncherAlias
{
    // Passing true enables the launcher alias component, false disables it
    public static void setEnabled(Context context, boolean enabled)
    {
        PackageManager pm = context.getPackageManager();

        pm.setComponentEnabledSetting(
                getAliasComponent(context),
                enabled
                        ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                        : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }

    // True unless the launcher alias component is disabled
    public static boolean isEnabled(Context context)
    {
        PackageManager pm = context.getPackageManager();
        int state = pm.getComponentEnabledSetting(getAliasComponent(context));
        // A component still in its default state is enabled by the manifest, so it returns true.
        return state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
    }

    private static ComponentName getAliasComponent(Context context)
    {
        // The class part must match the activity-alias name declared for this package.
        return new ComponentName(
                context.getPackageName(),
                context.getPackageName() + ".AppListActivityAlias");
    }
}
