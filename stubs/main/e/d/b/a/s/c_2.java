// Stand-in for the embedded media player engine (not served under these names): only the members this library uses.
package e.d.b.a.s;

/**
 * A codec selector; a is the default one.
 */
public interface c_2 {
    c_2 a = new c_2() {
    };
}
