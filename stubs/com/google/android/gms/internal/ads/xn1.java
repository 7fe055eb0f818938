// Stand-in for the ads SDK's lite message base, with its parser a and builder b (no served
// play-services-ads holds it). Method numbers: 1 new instance, 2 new builder, 3 message info,
// 4 default instance, 5 parser, 6 and 7 the memoized initialized flag.
package com.google.android.gms.internal.ads;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class xn1<M extends xn1<M, B>, B extends xn1.b<M, B>> implements ip1 {
    static final int NEW_MUTABLE_INSTANCE = 1;
    static final int NEW_BUILDER = 2;
    private static final Map<Class<?>, xn1<?, ?>> defaults = new ConcurrentHashMap<>();

    protected abstract Object a(int method, Object arg0, Object arg1);

    protected static <T extends xn1<?, ?>> void a(Class<T> type, T defaultInstance) {
        defaults.put(type, defaultInstance);
    }

    protected static Object a(ip1 defaultInstance, String info, Object[] objects) {
        return new Object[]{defaultInstance, info, objects};
    }

    @SuppressWarnings("unchecked")
    protected final B k() {
        return (B) a(NEW_BUILDER, null, null);
    }

    /**
     * Only keeps the default instance; protobuf lite's parser of this kind also parses bytes into
     * new messages.
     */
    public static class a<T extends xn1<T, ?>> implements pp1<T> {
        private final T defaultInstance;

        public a(T defaultInstance) {
            this.defaultInstance = defaultInstance;
        }
    }

    public abstract static class b<M extends xn1<M, B>, B extends b<M, B>> implements ip1 {
        private final M defaultInstance;
        protected M d;
        protected boolean isBuilt;

        @SuppressWarnings("unchecked")
        protected b(M defaultInstance) {
            this.defaultInstance = defaultInstance;
            this.d = (M) defaultInstance.a(NEW_MUTABLE_INSTANCE, null, null);
            this.isBuilt = false;
        }

        // Copy on write: the builder goes on over a copy of the message it had built.
        @SuppressWarnings("unchecked")
        protected void j() {
            // Copies on every call and leaves isBuilt unchanged, unlike protobuf lite, which
            // copies only when isBuilt is set and then clears it.
            M copy = (M) defaultInstance.a(NEW_MUTABLE_INSTANCE, null, null);
            try {
                for (Class<?> c = d.getClass(); c != xn1.class; c = c.getSuperclass()) {
                    for (Field field : c.getDeclaredFields()) {
                        if (!Modifier.isStatic(field.getModifiers())) {
                            field.setAccessible(true);
                            field.set(copy, field.get(d));
                        }
                    }
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            d = copy;
        }
    }
}
