// Stand-in for the embedded media player engine (not served under these names): only the members this library uses.
package e.d.b.a;

public final class b_2 {
    /** No audio session id set. */
    public static final int a = 0;
}
