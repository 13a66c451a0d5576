package media.player.pipeline.backend;

import com.amazon.video.rubyandroidlibrary.MasterDrmSessionManager;

/**
 * The DRM session manager that both renderers take, over the master DRM session manager.
 */
public class DrmSessionProvider {
    public final MasterDrmSessionManager masterDrmSessionManager;

    public DrmSessionProvider(MasterDrmSessionManager masterDrmSessionManager) {
        this.masterDrmSessionManager = masterDrmSessionManager;
    }
}
