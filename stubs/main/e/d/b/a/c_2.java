// Stand-in for the embedded media player engine (not served under these names): only the members this library uses.
package e.d.b.a;

/**
 * An error reported by the player.
 */
public class c_2 extends Exception {
    public c_2(String message) {
        super(message);
    }
}
