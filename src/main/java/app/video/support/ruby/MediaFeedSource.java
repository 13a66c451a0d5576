package app.video.support.ruby;

/**
 * A source of samples for a MediaFeed.
 */
public interface MediaFeedSource {
}
