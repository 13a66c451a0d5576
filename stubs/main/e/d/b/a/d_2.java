// Stand-in for the embedded media player engine (not served under these names): only the members this library uses.
package e.d.b.a;

/**
 * The player.
 */
public interface d_2 {

    /**
     * A message for a renderer: its target, type and payload.
     */
    final class b_2 {
        public final m a;
        public final int b;
        public final Object c;

        public b_2(m target, int messageType, Object message) {
            this.a = target;
            this.b = messageType;
            this.c = message;
        }
    }
}
