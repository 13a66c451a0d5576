package media.player.pipeline.backend;

import app.video.support.ruby.MediaFeedSource;

/**
 * The feed source of one track type: 1 audio, 2 video.
 */
public class TrackSource implements MediaFeedSource {
    public final int trackType;

    public TrackSource(int trackType) {
        this.trackType = trackType;
    }
}
