/*
 * Abstract base for model markers that stores the tag and index used by shared code; setTag
 * returns this so calls can be chained.
 */
package maps.model;

import maps.convert.Delegate;

public abstract class BaseMarker<T> implements MarkerOptions2, Delegate<T> {
    private Object tag;
    private int index;


    @Override
    public Object getTag() {
        return this.tag;
    }

    @Override
    public int getIndex() {
        return this.index;
    }

    @Override
    public MarkerOptions2 setTag(Object tag) {
        this.tag = tag;
        return this;
    }
}
