package app.video.support.ruby;

/**
 * Handles DRM sessions for the player; its Callback declares no methods.
 */
public class DrmSessionHandler {
    public interface Callback {
    }
}
