// Stand-in for one of Crashlytics' kits (Fabric is not served): a kit that names itself and does nothing.
package com.crashlytics.android.d;

import io.fabric.sdk.android.h;

public class a extends h<Void> {
}
