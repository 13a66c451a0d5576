package media.player.pipeline.backend;

import e.d.b.a.s.c_2;

/**
 * The codec selector that tunneled playback uses where the codecs need reordering.
 */
public final class ReorderingCodecSelector implements c_2 {
    public static final ReorderingCodecSelector INSTANCE = new ReorderingCodecSelector();

    private ReorderingCodecSelector() {
    }
}
