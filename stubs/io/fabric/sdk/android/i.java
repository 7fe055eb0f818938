// Stand-in for Fabric's kit group interface (Fabric is not served).
package io.fabric.sdk.android;

import java.util.Collection;

public interface i {
    Collection<? extends h> c();
}
