package media.player.pipeline.backend.settings;

import android.os.Bundle;

/**
 * Playback settings, read from store by key with a default; Holder.INSTANCE is the shared config.
 */
public class PlaybackConfig {
    public final Bundle store = new Bundle();

    public static class Holder {
        public static final PlaybackConfig INSTANCE = new PlaybackConfig();
    }
}
