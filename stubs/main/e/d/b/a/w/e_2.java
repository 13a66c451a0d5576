// Stand-in for the embedded media player engine (not served under these names): only the members this library uses.
package e.d.b.a.w;

/**
 * A track selector.
 */
public class e_2 {
    /**
     * Told when the track selections are no longer valid.
     */
    public interface a {
    }
}
