// Stand-in for the ads SDK's adapter listener (no served play-services-ads holds it).
package com.google.android.gms.internal.ads;

public class cp0 {
}
