// Stand-in for the embedded media player engine (not served under these names): only the members this library uses.
package e.d.b.a.z;

import android.content.Context;
import android.os.Handler;
import android.view.Surface;

import e.d.b.a.m;
import media.player.pipeline.backend.DrmSessionProvider;

/**
 * The video renderer; keeps its codec selector and the surface sent to it as message type 1.
 */
public class c_2 implements m {
    public final e.d.b.a.s.c_2 codecSelector;
    public volatile Surface surface;

    public c_2(Context context, e.d.b.a.s.c_2 codecSelector, long allowedJoiningTimeMs, DrmSessionProvider drmSessionManager,
               boolean playClearSamplesWithoutKeys, Handler eventHandler, i_2 eventListener, int maxDroppedFrameCountToNotify) {
        this.codecSelector = codecSelector;
    }

    @Override
    public void a(int messageType, Object message) {
        if (messageType == 1) {
            surface = (Surface) message;
        }
    }
}
