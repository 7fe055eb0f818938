/*
 * Computes a value once and keeps it, either on the first get or ahead of time through prefetch on
 * the background executor. initialize is synchronized and value is volatile, so concurrent callers
 * share one result. A null result is not kept, and compute runs again next time.
 */
package com.galsatro.callrecorder.util;

public abstract class PrefetchedValue<T>
{
    private volatile T value = null;

    private synchronized void initialize()
    {
        if (value == null) {
            value = compute();
        }
    }

    public final T get() {
        final T current = value;
        if (current != null)
            return current;

        initialize();
        return value;
    }

    public final void prefetch()
    {
        if (value != null)
            return;

        AppExecutors.background.execute(new Runnable()
        {
            @Override
            public void run()
            {
                initialize();
            }
        });
    }

    protected abstract T compute();
}
