// Stand-in for Fabric's kit base class (Fabric is not served): the members the app's carried classes use.
// A kit that overrides none of them names itself and does nothing.
package io.fabric.sdk.android;

public abstract class h<Result> {
    protected Result e() {
        return null;
    }

    public String m() {
        return getClass().getName();
    }

    public String o() {
        return "0";
    }
}
