// Stand-in for Fabric's kit base class (Fabric is not served): the members the app's carried classes use.
package io.fabric.sdk.android;

public abstract class h<Result> {
    protected abstract Result e();

    public abstract String m();

    public abstract String o();
}
