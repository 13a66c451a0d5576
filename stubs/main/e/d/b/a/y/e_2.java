// Stand-in for the embedded media player engine (not served under these names): only the members this library uses.
package e.d.b.a.y;

import android.os.Build;

public final class e_2 {
    /** The device name. */
    public static String b = Build.DEVICE;
}
