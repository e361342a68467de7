package c.b.a.a;

/**
 * Generated resource id.
 */
public final class i {
    public static final int a;

    static {
        // Set in the static block, so not a compile-time constant.
        a = 2131623936;
    }
}
