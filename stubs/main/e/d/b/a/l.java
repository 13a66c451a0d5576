// Stand-in for the embedded media player engine (not served under these names): only the members this library uses.
package e.d.b.a;

import e.d.b.a.v.f_2;
import e.d.b.a.w.d_2;

/**
 * Player event listener.
 */
public interface l {
    void g(o timeline, Object manifest);

    void b(boolean loading);

    void f();

    void e(c_2 error);

    void d(k parameters);

    void c(f_2 tracks, d_2 selections);

    void a(boolean playWhenReady, int playbackState);
}
