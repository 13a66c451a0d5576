/*
 * Keeps process-wide playback objects in an eagerly created singleton: configuration, a state
 * holder, the engine and one DRM session manager, plus native entry points for initialization and
 * for the native pipeline address. SurfaceCallback hands a newly created surface to the engine's
 * video renderer by queuing a message on the player's internal handler.
 */
package com.amazon.video.rubyandroidlibrary;

import android.net.ConnectivityManager;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import e.d.b.a.d_2;
import e.d.b.a.f_2;
import e.d.b.a.g_2;
import media.player.pipeline.backend.StateHolder;
import media.player.pipeline.backend.settings.PlaybackConfig;

public class PlayerInitializer {
    public static final PlayerInitializer INSTANCE = new PlayerInitializer();
    public boolean initialized = false;
    public PlaybackConfig config;
    public final StateHolder stateHolder = new StateHolder();
    public MediaPipelineBackendEngine engine;
    public final MasterDrmSessionManager drmSessionManager = new MasterDrmSessionManager();

    public static native long getSingletonNativeMediaPipelineInternalPtr();

    public static native int init(DeviceInformation deviceInformation, MasterDrmSessionManager drmSessionManager, ConnectivityManager connectivityManager, String resolution, String promoVideosMapping);

    public static class SurfaceCallback implements SurfaceHolder.Callback {
        public final MediaPipelineBackendEngine engine;

        public SurfaceCallback(final MediaPipelineBackendEngine engine) {
            this.engine = engine;
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            Surface surface = holder.getSurface();
            AvLog.debug("Setting ExoPlayer surface");
            d_2 player = engine.player;
            // Targets engine.renderers[1], the video renderer, with message type 1 and the surface
            // as payload.
            d_2.b_2[] messages = {new d_2.b_2(engine.renderers[1], 1, surface)};
            // Pass the surface to the video renderer through the playback thread
            g_2 internalPlayer = ((f_2) player).e_4;
            // Once internalPlayer.x is set, the surface is dropped with only a warning; otherwise
            // D is incremented and message 11 is queued, so the surface reaches the renderer later
            // on the handler's thread rather than during this callback.
            if (internalPlayer.x) {
                Log.w("ExoPlayerImplInternal", "Ignoring messages sent after release.");
            } else {
                internalPlayer.D++;
                internalPlayer.k_3.obtainMessage(11, messages).sendToTarget();
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceholder) {

        }

        @Override
        public void surfaceChanged(SurfaceHolder surfaceholder, int format, int width, int height) {
        }
    }
}
