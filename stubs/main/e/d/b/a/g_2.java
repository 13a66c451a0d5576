// Stand-in for the embedded media player engine (not served under these names): only the members this library uses.
package e.d.b.a;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import e.d.b.a.w.e_2;

/**
 * The internal player, on its own playback thread. Message 11 hands each message of its array to
 * its target renderer.
 */
public class g_2 implements e_2.a, Handler.Callback {
    /** Released. */
    public boolean x;
    /** Count of messages sent. */
    public int D;
    public final Handler k_3;

    public g_2() {
        HandlerThread playbackThread = new HandlerThread("ExoPlayerImplInternal:Handler");
        playbackThread.start();
        k_3 = new Handler(playbackThread.getLooper(), this);
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what != 11) {
            return false;
        }
        for (d_2.b_2 message : (d_2.b_2[]) msg.obj) {
            message.a.a(message.b, message.c);
        }
        return true;
    }
}
