// Stand-in for the embedded media player engine (not served under these names): only the members this library uses.
package e.d.b.a.v;

/**
 * Track groups; a is their count.
 */
public class f_2 {
    public final int a;

    public f_2(int length) {
        this.a = length;
    }
}
