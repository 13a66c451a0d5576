// Stand-in for the embedded media player engine (not served under these names): only the members this library uses.
package e.d.b.a.p;

import android.os.Handler;

import e.d.b.a.m;
import media.player.pipeline.backend.DrmSessionProvider;

/**
 * The audio renderer; keeps its codec selector.
 */
public class n implements m {
    public final e.d.b.a.s.c_2 codecSelector;

    public n(e.d.b.a.s.c_2 codecSelector, DrmSessionProvider drmSessionManager, boolean playClearSamplesWithoutKeys,
             Handler eventHandler, Object eventListener, c_2 audioCapabilities) {
        this.codecSelector = codecSelector;
    }
}
