/*
 * Runs the startup path an app takes and prints what the library computed. The device is set up
 * first, then the atlas DeviceInformation, DRM, connectivity, surface, listener and codec names go
 * to NativeHawaiiInterface, PlayerInitializer starts with the ruby DeviceInformation, and the
 * engine is built over the singleton pipeline. A surface then reaches the video renderer through
 * SurfaceCallback, the player's listeners get track, state and error events, and the calls the
 * native player received are read back at the end.
 */
package com.amazon.video;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.SurfaceHolder;

import com.amazon.video.atlas.AudioTrackForNative;
import com.amazon.video.atlas.MediaPipelineListener;
import com.amazon.video.atlas.NativeHawaiiInterface;
import com.amazon.video.atlas.PlayReady;
import com.amazon.video.atlas.SurfaceResizer;
import com.amazon.video.rubyandroidlibrary.MediaPipelineBackendEngine;
import com.amazon.video.rubyandroidlibrary.NativeMediaPipelineInternal;
import com.amazon.video.rubyandroidlibrary.PlayerInitializer;
import com.android.internal.view.BaseSurfaceHolder;

import e.d.b.a.c_2;
import e.d.b.a.f_2;
import e.d.b.a.l;
import media.player.pipeline.backend.BackendParams;
import media.player.pipeline.backend.ReorderingCodecSelector;
import media.player.pipeline.backend.settings.PlaybackConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import stubs.NativePlayer;
import stubs.Widevine;

/**
 * The README example: does the part of the app and the native player, and prints what the library
 * computed. Run with `mvn -q test -Dtest=PlayerExample`.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerExample {

    /** A holder with a surface: Robolectric's SurfaceView holder hands out none. */
    public static SurfaceHolder surfaceHolder() {
        // Only the abstract methods are filled in, as no-ops; the Surface comes from
        // BaseSurfaceHolder itself, so each holder returned here has its own Surface and identity
        // checks against holder.getSurface() tell holders apart.
        return new BaseSurfaceHolder() {
            public void onUpdateSurface() {}
            public void onRelayoutContainer() {}
            public boolean onAllowLockCanvas() { return false; }
            public boolean isCreating() { return true; }
            public void setKeepScreenOn(boolean screenOn) {}
        };
    }

    static String name(e.d.b.a.s.c_2 selector) {
        // Compares by identity: the shared reordering selector, the default selector
        // e.d.b.a.s.c_2.a, and anything else prints other.
        return selector == ReorderingCodecSelector.INSTANCE ? "reordering" : selector == e.d.b.a.s.c_2.a ? "default" : "other";
    }

    @Test
    public void run() {
        Context context = RuntimeEnvironment.getApplication();
        // The device: an HDMI output with 6 channels, a secure display, Widevine at HDCP 2.2, a serial.
        Device.outputs(context, Device.EAC3, Device.STEREO_AND_5_1);
        Device.secureDisplay(context);
        Widevine.properties.put("hdcpLevel", "HDCP-2.2");
        Device.serial(context, "SERIAL-0001", false);
        ConnectivityManager connectivity = context.getSystemService(ConnectivityManager.class);

        com.amazon.video.atlas.DeviceInformation atlas = new com.amazon.video.atlas.DeviceInformation(context);
        System.out.println("atlas: maxChannels " + atlas.maxChannels + ", model " + atlas.model);
        // The arguments reach the native player unchanged and in this order; DeviceInformationTest
        // checks the recorded list.
        NativeHawaiiInterface.init(atlas, new PlayReady(), connectivity, "/assets", "15", new AudioTrackForNative());
        NativeHawaiiInterface.setSurface(surfaceHolder().getSurface(), new SurfaceResizer() {});
        NativeHawaiiInterface.setMediaPipelineListener(new MediaPipelineListener() {});
        NativeHawaiiInterface.setHevcCodecNames("c2.hevc.decoder");
        NativeHawaiiInterface.setAvcCodecNames("c2.avc.decoder");
        NativeHawaiiInterface.setDvCodecNames("c2.dv.decoder");

        // Built after the device setup; with the secure display and the level HDCP-2.2 its
        // getHdcpLevel() gives "2.2", while without the secure display it would give an empty
        // string.
        com.amazon.video.rubyandroidlibrary.DeviceInformation ruby = new com.amazon.video.rubyandroidlibrary.DeviceInformation(context);
        System.out.println("ruby: maxChannels " + ruby.maxChannels + ", model " + ruby.model
                + ", HDCP level " + ruby.getHdcpLevel());

        PlayerInitializer initializer = PlayerInitializer.INSTANCE;
        PlayerInitializer.init(ruby, initializer.drmSessionManager, connectivity, "1920x1080", "{}");
        NativeMediaPipelineInternal pipeline =
                new NativeMediaPipelineInternal(PlayerInitializer.getSingletonNativeMediaPipelineInternalPtr());
        // The config is stored first because the engine's constructor is given the initializer's
        // config field.
        initializer.config = PlaybackConfig.Holder.INSTANCE;
        // Building the engine hands it and its audio and video feeds to the native pipeline and
        // registers an HdmiAudioPlugReceiver with the application.
        initializer.engine = new MediaPipelineBackendEngine(context, new BackendParams(), pipeline,
                initializer.drmSessionManager, MediaPipelineBackendEngine.EMPTY_LISTENER, initializer.config);
        initializer.initialized = true;
        MediaPipelineBackendEngine engine = initializer.engine;
        // renderers[0] is the audio renderer and renderers[1] the video one; both carry the same
        // codec selector, the default one here since neither the device name nor the config asks
        // for reordering.
        e.d.b.a.z.c_2 videoRenderer = (e.d.b.a.z.c_2) engine.renderers[1];
        System.out.println("codec selector: audio " + name(((e.d.b.a.p.n) engine.renderers[0]).codecSelector)
                + ", video " + name(videoRenderer.codecSelector));
        // The app reads the level once playback starts; the engine keeps the maximum.
        System.out.println("engine's HDCP level: " + engine.deviceInformation.getHdcpLevel());

        SurfaceHolder holder = surfaceHolder();
        holder.addCallback(new PlayerInitializer.SurfaceCallback(engine));
        for (SurfaceHolder.Callback callback : ((BaseSurfaceHolder) holder).getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        f_2 player = (f_2) engine.player;
        // surfaceCreated leaves its work on the internal player's looper; idling that looper runs
        // the pending messages before the renderer's surface is read.
        Shadows.shadowOf(player.e_4.k_3.getLooper()).idle();
        System.out.println("video renderer surface: " + videoRenderer.surface
                + ", the holder's: " + (videoRenderer.surface == holder.getSurface()));

        // What the player reports as it plays: tracks, ready, ended, then an error once HDCP dropped.
        for (l listener : player.f) {
            // Track event 2 sets renderedFirstFrame where 1 would not; state 1 sends nothing and
            // state 4 sends onStreamFinished; the level drops to Unprotected before the error, so
            // onError carries the HDCP error code rather than the backend one.
            listener.c(new e.d.b.a.v.f_2(2), new e.d.b.a.w.d_2());
            listener.a(true, 1);
            listener.a(true, 4);
            Widevine.properties.put("hdcpLevel", "Unprotected");
            listener.e(new c_2("output protection lost"));
        }
        System.out.println("renderedFirstFrame: " + engine.renderedFirstFrame);
        for (String call : new String[] {"init", "setSurface", "setMediaPipelineListener", "setHevcCodecNames",
                "setAvcCodecNames", "setDvCodecNames", "PlayerInitializer.init", "setMediaPipelineBackendEngine",
                "setAudioFeed", "setVideoFeed", "onStreamFinished", "onError"}) {
            System.out.println("native player received " + call + ": " + NativePlayer.calls.get(call));
        }
    }
}
