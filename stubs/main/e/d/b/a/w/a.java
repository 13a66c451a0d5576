// Stand-in for the embedded media player engine (not served under these names): only the members this library uses.
package e.d.b.a.w;

/**
 * The default track selector: a is its invalidation listener, d the audio session id.
 */
public class a extends e_2 {
    public e_2.a a;
    public int d;
}
