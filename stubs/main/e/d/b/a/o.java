// Stand-in for the embedded media player engine (not served under these names): only the members this library uses.
package e.d.b.a;

/**
 * A timeline.
 */
public class o {
}
