// Stand-in for the embedded media player engine (not served under these names): only the members this library uses.
package e.d.b.a.p;

/**
 * Audio capabilities: the supported encodings and the maximum channel count.
 */
public class c_2 {
    public c_2(int[] supportedEncodings, int maxChannelCount) {
    }
}
