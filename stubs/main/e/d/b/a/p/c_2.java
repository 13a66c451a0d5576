// Stand-in for the embedded media player engine (not served under these names): only the members this library uses.
package e.d.b.a.p;

/**
 * Audio capabilities: the supported encodings and the maximum channel count.
 */
public class c_2 {
    public final int[] a;
    public final int b;

    public c_2(int[] supportedEncodings, int maxChannelCount) {
        this.a = supportedEncodings;
        this.b = maxChannelCount;
    }
}
