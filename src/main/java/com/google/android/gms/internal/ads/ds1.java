/*
 * Message type with a string, a long and a boolean field. Its private setters are called only from
 * the nested builder a, which n() obtains from the default instance. That default instance is
 * registered with xn1 at class load, and a(int, Object, Object) answers requests picked through
 * the fs1.a table, including a lazily created shared parser.
 */
package com.google.android.gms.internal.ads;

public final class ds1 extends xn1<ds1, ds1.a> implements ip1 {
    private static volatile pp1<ds1> zzdz;
    private static final ds1 zzhxq = new ds1();
    private int zzdl;
    private long zzhxo;
    private boolean zzhxp;
    private String zzhxn = "";

    static {
        xn1.a(ds1.class, zzhxq);
    }

    private ds1() {
    }

    private final void a(String value) {
        // getClass() throws NullPointerException for null before any bit or field changes.
        value.getClass();
        // In zzdl, bit 1 marks the string as set, 2 the long and 4 the boolean.
        this.zzdl |= 1;
        this.zzhxn = value;
    }

    public static ds1.a n() {
        return zzhxq.k();
    }

    private final void a(long value) {
        this.zzdl |= 2;
        this.zzhxo = value;
    }

    private final void a(boolean value) {
        this.zzdl |= 4;
        this.zzhxp = value;
    }

    @Override
    protected final Object a(int method, Object arg0, Object arg1) {
        pp1<ds1> parser;
        switch (fs1.a[method - 1]) {
            case 1:
                return new ds1();
            case 2:
                return new ds1.a();
            case 3:
                return xn1.a(zzhxq, "", new Object[]{"", "", "", ""});
            case 4:
                return zzhxq;
            case 5:
                // Double-checked locking: the volatile field is read once without the lock and
                // rechecked under it, so only one parser is ever stored.
                pp1<ds1> cached = zzdz;
                if (cached != null) {
                    return cached;
                }
                synchronized (ds1.class) {
                    parser = zzdz;
                    if (parser == null) {
                        parser = new xn1.a<>(zzhxq);
                        zzdz = parser;
                    }
                }
                return parser;
            case 6:
                return (byte) 1;
            case 7:
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }

    public static final class a extends xn1.b<ds1, ds1.a> implements ip1 {
        private a() {
            super(ds1.zzhxq);
        }

        public final ds1.a a(String value) {
            // Each builder setter first calls j() and clears isBuilt if the builder is marked
            // built. It then forwards to the matching private setter on this.d and returns the
            // builder for chaining.
            if (this.isBuilt) {
                j();
                this.isBuilt = false;
            }
            this.d.a(value);
            return this;
        }

        public final ds1.a a(long value) {
            if (this.isBuilt) {
                j();
                this.isBuilt = false;
            }
            this.d.a(value);
            return this;
        }

        public final ds1.a a(boolean value) {
            if (this.isBuilt) {
                j();
                this.isBuilt = false;
            }
            this.d.a(value);
            return this;
        }
    }
}
