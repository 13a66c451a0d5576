/*
 * Builds and wires a media player for a native pipeline. The constructor picks a codec selector
 * from config and the device name, creates audio and video renderers that share that selector and
 * one DRM session provider, and sets a tunneling audio session id on the track selector. It then
 * creates the player and two media feeds and registers itself and the feeds with the native side.
 * PlayerEventListener turns player callbacks into native calls, error reports and wake-ups of
 * threads waiting on the engine's monitor, with renderedFirstFrame as the shared flag guarded by
 * that monitor.
 */
package com.amazon.video.rubyandroidlibrary;

import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;

import e.d.b.a.f_2;
import e.d.b.a.k;
import e.d.b.a.m;
import e.d.b.a.p.n;
import e.d.b.a.y.e_2;
import e.d.b.a.z.i_2;
import media.player.pipeline.backend.BackendParams;
import media.player.pipeline.backend.DrmSessionProvider;
import media.player.pipeline.backend.EngineListener;
import app.video.support.ruby.HdmiAudioPlugReceiver;
import media.player.pipeline.backend.LoadController;
import media.player.pipeline.backend.MediaPipelineError;
import media.player.pipeline.backend.ReorderingCodecSelector;
import media.player.pipeline.backend.TrackSource;
import media.player.pipeline.backend.settings.PlaybackConfig;

public class MediaPipelineBackendEngine {
    public static final EngineListener EMPTY_LISTENER = new EngineListener() {};
    public final m[] renderers;
    public final e.d.b.a.d_2 player;
    public final MediaFeed videoFeed;
    public final MediaFeed audioFeed;
    public final NativeMediaPipelineInternal nativePipeline;
    /**
     * Guarded by the engine's monitor; it is set to true only in PlayerEventListener.c and never
     * reset in this code, so its notifyAll fires at most once per engine.
     */
    public boolean renderedFirstFrame;
    public DeviceInformation deviceInformation;

    public MediaPipelineBackendEngine(Context appContext, BackendParams backendParams, NativeMediaPipelineInternal nativePipeline, MasterDrmSessionManager drmSessionManager, EngineListener listener, PlaybackConfig config) {
        this.nativePipeline = nativePipeline;
        HdmiAudioPlugListener hdmiPlugListener = new HdmiAudioPlugListener();
        appContext.registerReceiver(new HdmiAudioPlugReceiver(hdmiPlugListener), new IntentFilter(AudioManager.ACTION_HDMI_AUDIO_PLUG));
        this.deviceInformation = new DeviceInformation(appContext);

        // The capability object is built from one allowed encoding, E-AC3, and the number 6, and
        // is passed only to the audio renderer.
        int[] supportedEncodings = {AudioFormat.ENCODING_E_AC3};
        e.d.b.a.p.c_2 audioCapabilities = new e.d.b.a.p.c_2(supportedEncodings, 6);

        String device = e_2.b;
        PlaybackConfig globalConfig = PlaybackConfig.Holder.INSTANCE;
        // The reordering codec selector is only used with tunneling, when forced by config or on the matching device
        boolean useReorderingSelector;
        if (globalConfig.store.getBoolean("DVCP_TUNNELING_MODE_ENABLED", true)) {
            if (globalConfig.store.getBoolean("DVCP_NEEDS_TUNNELED_CODEC_REORDERING", false)) {
                useReorderingSelector = true;
            } else if (device != null && !device.trim().equalsIgnoreCase("")) {
                useReorderingSelector = device.equalsIgnoreCase("ganesa");
            } else {
                AvLog.warn("Property 'ro.product.device' is not properly exposed, using the default selector");
                useReorderingSelector = false;
            }
        } else {
            useReorderingSelector = false;
        }
        // Both renderers receive this same selector, so it must be decided before either is built.
        e.d.b.a.s.c_2 mediaCodecSelector = useReorderingSelector ? ReorderingCodecSelector.INSTANCE : e.d.b.a.s.c_2.a;
        DrmSessionProvider drmSessionProvider = new DrmSessionProvider(drmSessionManager);
        n audioRenderer = new n(mediaCodecSelector, drmSessionProvider, false, null, null, audioCapabilities);
        Handler handler = new Handler(Looper.getMainLooper());
        i_2 videoRendererEventListener = new VideoRendererListener();
        m videoRenderer = new e.d.b.a.z.c_2(appContext, mediaCodecSelector, 5000L, drmSessionProvider, true, handler, videoRendererEventListener, 1);

        // Audio sits at index 0 and video at index 1; PlayerInitializer.SurfaceCallback uses index
        // 1 to reach the video renderer.
        this.renderers = new m[]{audioRenderer, videoRenderer};
        e.d.b.a.w.a trackSelector = new e.d.b.a.w.a();
        // This flag is read from the config argument, while the selector choice above reads
        // PlaybackConfig.Holder.INSTANCE.
        if (config.store.getBoolean("DVCP_TUNNELING_MODE_ENABLED", true)) {
            AvLog.info("Tunneling mode is enabled");
            AudioManager audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
            // Each engine gets a newly generated session id; the comparison below skips the update
            // if trackSelector.d already holds it.
            int audioSessionId = audioManager.generateAudioSessionId();
            // Store the new session id and notify the player when it changed
            if (trackSelector.d != audioSessionId) {
                trackSelector.d = audioSessionId;
                e.d.b.a.w.e_2.a invalidationListener = trackSelector.a;
                if (invalidationListener != null) {
                    ((e.d.b.a.g_2) invalidationListener).k_3.sendEmptyMessage(10);
                }
            }
        } else {
            AvLog.info("Tunneling mode is disabled");
        }

        LoadController loadControl = new LoadController();
        // The player is built only after the track selector holds its session id, and its listener
        // is added before any feed or native registration.
        this.player = new f_2(this.renderers, trackSelector, loadControl);
        PlayerEventListener playerListener = new PlayerEventListener();
        ((f_2) this.player).f.add(playerListener);
        // Both feeds share the DRM session manager that also backs the renderers' provider.
        this.audioFeed = new MediaFeed(new TrackSource(1), drmSessionManager);
        this.videoFeed = new MediaFeed(new TrackSource(2), drmSessionManager);
        // Native registration runs last, after every final field is assigned, so the native side
        // receives an engine and feeds whose fields are set.
        nativePipeline.setMediaPipelineBackendEngine(nativePipeline.pointer, this.getClass(), this);
        nativePipeline.setAudioFeed(nativePipeline.pointer, MediaFeed.class, this.audioFeed);
        nativePipeline.setVideoFeed(nativePipeline.pointer, MediaFeed.class, this.videoFeed);
    }

    public class HdmiAudioPlugListener implements HdmiAudioPlugReceiver.Listener {
        public HdmiAudioPlugListener() {

        }
    }

    public class VideoRendererListener implements i_2 {
        public VideoRendererListener() {

        }
    }
    public class PlayerEventListener implements e.d.b.a.l {
        public PlayerEventListener() {

        }

        @Override
        public void g(e.d.b.a.o timeline, Object obj) {
        }

        @Override
        public void b(boolean value) {

        }

        @Override
        public void f() {

        }

        @Override
        public void e(e.d.b.a.c_2 error) {
            String msg = "Max HDCP: " + deviceInformation.hdcpLevel + " Current HDCP: " + deviceInformation.getHdcpLevel();
            AvLog.log(AvLog.Level.VERBOSE, msg, null);
            MediaPipelineError errorCode;

            // Example: a stored hdcpLevel of 1.0 with a current reading of "0.0" or empty gives
            // the HDCP error code; a stored level of 0.0, or any other current reading, gives the
            // generic backend error.
            if (deviceInformation.hdcpLevel > 0.0f && (deviceInformation.getHdcpLevel().equals("") || deviceInformation.getHdcpLevel().equals("0.0"))) {
                AvLog.warn("HDCP level dropped during playback");
                errorCode = MediaPipelineError.KError_HDCPLevelDoesNotSupportHD_R;
            }

            else {
                AvLog.log(AvLog.Level.ERROR, "Reporting error", null);
                errorCode = MediaPipelineError.kError_MediaPipelineBackendError;
            }

            d.t.q.d0(errorCode, error);
        }

        @Override
        public void d(k parameters) {

        }

        @Override
        public void c(e.d.b.a.v.f_2 tracks, e.d.b.a.w.d_2 selections) {
            // notifyAll must hold the engine's monitor or it throws IllegalMonitorStateException;
            // checking the flag under the same lock makes the first matching call the only one
            // that notifies.
            synchronized (MediaPipelineBackendEngine.this) {
                if (tracks.a == 2 && !renderedFirstFrame) {
                    renderedFirstFrame = true;
                    MediaPipelineBackendEngine.this.notifyAll();
                }
            }
        }

        @Override
        public void a(boolean playWhenReady, int playbackState) {
            AvLog.debug("Player State: " + playbackState + " playWhenReady: " + playWhenReady);

            synchronized (MediaPipelineBackendEngine.this) {
                // State 1 wakes threads waiting on the engine, state 4 tells native code the
                // stream finished, and every other state only produces the debug log above.
                switch (playbackState) {
                    case 1:
                        MediaPipelineBackendEngine.this.notifyAll();
                        break;
                    case 4:
                        NativeMediaPipelineInternal.onStreamFinished(nativePipeline.pointer);
                        break;
                }
            }
        }


    }
}
