// Stand-in for the embedded media player engine (not served under these names): only the members this library uses.
package e.d.b.a;

/**
 * A renderer: takes messages sent to it through the player.
 */
public interface m {
    default void a(int messageType, Object message) {
    }
}
