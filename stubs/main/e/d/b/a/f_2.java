// Stand-in for the embedded media player engine (not served under these names): only the members this library uses.
package e.d.b.a;

import java.util.concurrent.CopyOnWriteArraySet;

import media.player.pipeline.backend.LoadController;

/**
 * The player: its listeners f and its internal player e_4. It decodes no media.
 */
public class f_2 implements d_2 {
    public final CopyOnWriteArraySet<l> f = new CopyOnWriteArraySet<>();
    public final g_2 e_4 = new g_2();

    public f_2(m[] renderers, e.d.b.a.w.a trackSelector, LoadController loadControl) {
    }
}
