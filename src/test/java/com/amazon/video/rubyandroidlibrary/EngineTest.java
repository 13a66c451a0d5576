/*
 * Tests how the engine is started and wired: PlayerInitializer.init and the singleton pipeline
 * pointer, the engine's hand-over to the native pipeline, the codec selector choice, the surface
 * path to the video renderer, listener events and the HDMI plug receiver. Every engine is built
 * over PlaybackConfig.Holder.INSTANCE and reads the static e_2.b, so both are restored after each
 * test.
 */
package com.amazon.video.rubyandroidlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.SurfaceHolder;

import app.video.support.ruby.HdmiAudioPlugReceiver;
import com.amazon.video.Device;
import com.amazon.video.PlayerExample;

import e.d.b.a.c_2;
import e.d.b.a.f_2;
import e.d.b.a.g_2;
import e.d.b.a.l;
import e.d.b.a.y.e_2;
import media.player.pipeline.backend.BackendParams;
import media.player.pipeline.backend.MediaPipelineError;
import media.player.pipeline.backend.ReorderingCodecSelector;
import media.player.pipeline.backend.settings.PlaybackConfig;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.NativePlayer;
import stubs.Widevine;

/** The player start, engine build, surface, player events and the HDMI plug receiver. */
@RunWith(RobolectricTestRunner.class)
public class EngineTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Captured when JUnit creates the test instance, before any test changes it.
     */
    private final String device = e_2.b;

    @After
    public void restoreSharedState() {
        e_2.b = device;
        // Clears flags such as the tunneling keys so they do not reach the next test's engine.
        PlaybackConfig.Holder.INSTANCE.store.clear();
    }

    /**
     * Builds an engine the way PlayerExample does, but without calling PlayerInitializer.init
     * first.
     */
    private MediaPipelineBackendEngine engine() {
        PlayerInitializer initializer = PlayerInitializer.INSTANCE;
        NativeMediaPipelineInternal pipeline =
                new NativeMediaPipelineInternal(PlayerInitializer.getSingletonNativeMediaPipelineInternalPtr());
        return new MediaPipelineBackendEngine(context, new BackendParams(), pipeline, initializer.drmSessionManager,
                MediaPipelineBackendEngine.EMPTY_LISTENER, PlaybackConfig.Holder.INSTANCE);
    }

    /**
     * Fails unless the audio and video renderers hold the same selector, then returns it.
     */
    private static e.d.b.a.s.c_2 selector(MediaPipelineBackendEngine engine) {
        e.d.b.a.s.c_2 video = ((e.d.b.a.z.c_2) engine.renderers[1]).codecSelector;
        assertSame(((e.d.b.a.p.n) engine.renderers[0]).codecSelector, video);
        return video;
    }

    @Test
    public void startsThePlayerOnTheSingletonPipeline() {
        DeviceInformation info = new DeviceInformation(context);
        PlayerInitializer.init(info, PlayerInitializer.INSTANCE.drmSessionManager, null, "1920x1080", "{}");
        assertEquals(Arrays.asList(info, PlayerInitializer.INSTANCE.drmSessionManager, null, "1920x1080", "{}"),
                NativePlayer.last("PlayerInitializer.init"));
        assertEquals(NativePlayer.PIPELINE_POINTER,
                new NativeMediaPipelineInternal(PlayerInitializer.getSingletonNativeMediaPipelineInternalPtr()).pointer);
        // A zero pointer is refused at construction.
        assertThrows(IllegalArgumentException.class, () -> new NativeMediaPipelineInternal(0L));
    }

    @Test
    public void buildsTheEngineAndHandsItToTheNativePipeline() {
        MediaPipelineBackendEngine engine = engine();
        assertSame(e.d.b.a.s.c_2.a, selector(engine));
        // The engine hands itself over with the pipeline pointer and its class, and each feed is
        // the third argument of setAudioFeed and setVideoFeed.
        assertEquals(Arrays.asList(NativePlayer.PIPELINE_POINTER, MediaPipelineBackendEngine.class, engine),
                NativePlayer.last("setMediaPipelineBackendEngine"));
        assertSame(engine.audioFeed, NativePlayer.last("setAudioFeed").get(2));
        assertSame(engine.videoFeed, NativePlayer.last("setVideoFeed").get(2));
    }

    @Test
    public void codecSelectorFollowsConfigAndDevice() {
        // Trace: e_2.b "ganesa" gives the reordering selector and " " the default; with " ",
        // DVCP_NEEDS_TUNNELED_CODEC_REORDERING turns reordering on, and
        // DVCP_TUNNELING_MODE_ENABLED false turns it off again although the reordering flag is
        // still set.
        e_2.b = "ganesa";
        assertSame(ReorderingCodecSelector.INSTANCE, selector(engine()));
        e_2.b = " ";
        assertSame(e.d.b.a.s.c_2.a, selector(engine()));
        PlaybackConfig.Holder.INSTANCE.store.putBoolean("DVCP_NEEDS_TUNNELED_CODEC_REORDERING", true);
        assertSame(ReorderingCodecSelector.INSTANCE, selector(engine()));
        PlaybackConfig.Holder.INSTANCE.store.putBoolean("DVCP_TUNNELING_MODE_ENABLED", false);
        assertSame(e.d.b.a.s.c_2.a, selector(engine()));
    }

    @Test
    public void surfaceReachesTheVideoRendererUntilRelease() {
        MediaPipelineBackendEngine engine = engine();
        g_2 internalPlayer = ((f_2) engine.player).e_4;
        e.d.b.a.z.c_2 videoRenderer = (e.d.b.a.z.c_2) engine.renderers[1];
        SurfaceHolder holder = PlayerExample.surfaceHolder();
        PlayerInitializer.SurfaceCallback callback = new PlayerInitializer.SurfaceCallback(engine);

        // With x true the call has no effect: no surface and D stays 0; with x false the same call
        // sets the holder's surface and D becomes 1.
        internalPlayer.x = true;
        callback.surfaceCreated(holder);
        // The surface reaches the renderer through the internal player's looper, so its pending
        // messages are run before checking.
        shadowOf(internalPlayer.k_3.getLooper()).idle();
        assertNull(videoRenderer.surface);
        assertEquals(0, internalPlayer.D);

        internalPlayer.x = false;
        callback.surfaceCreated(holder);
        shadowOf(internalPlayer.k_3.getLooper()).idle();
        assertSame(holder.getSurface(), videoRenderer.surface);
        assertEquals(1, internalPlayer.D);
    }

    @Test
    public void playerEventsReachTheEngineAndTheNativePipeline() {
        MediaPipelineBackendEngine engine = engine();
        l listener = ((f_2) engine.player).f.iterator().next();
        // Track event 1 leaves renderedFirstFrame false and 2 sets it; the second argument may be
        // null.
        listener.c(new e.d.b.a.v.f_2(1), null);
        assertFalse(engine.renderedFirstFrame);
        listener.c(new e.d.b.a.v.f_2(2), null);
        assertTrue(engine.renderedFirstFrame);

        // State 1 sends nothing to the native side; state 4 sends onStreamFinished with the
        // pipeline pointer alone.
        listener.a(true, 1);
        assertNull(NativePlayer.last("onStreamFinished"));
        listener.a(true, 4);
        assertEquals(Arrays.asList(NativePlayer.PIPELINE_POINTER), NativePlayer.last("onStreamFinished"));
    }

    @Test
    public void errorReportsHdcpDropElseBackendError() {
        // The level is set before the engine is built. While it reads HDCP-2.2 an error goes out
        // as the backend error with the exception's message; once it reads Unprotected the error
        // carries the HDCP error code.
        Device.secureDisplay(context);
        Widevine.properties.put("hdcpLevel", "HDCP-2.2");
        MediaPipelineBackendEngine engine = engine();
        l listener = ((f_2) engine.player).f.iterator().next();
        listener.e(new c_2("decoder failed"));
        assertEquals(Arrays.asList(NativePlayer.PIPELINE_POINTER, "decoder failed",
                MediaPipelineError.kError_MediaPipelineBackendError.code), NativePlayer.last("onError"));
        Widevine.properties.put("hdcpLevel", "Unprotected");
        listener.e(new c_2("output protection lost"));
        assertEquals(MediaPipelineError.KError_HDCPLevelDoesNotSupportHD_R.code, NativePlayer.last("onError").get(2));
    }

    @Test
    public void hdmiPlugReceiverKeepsTheLastSpeakerChannels() {
        MediaPipelineBackendEngine engine = engine();
        // Finds the receiver that building the engine registered with the application; its
        // listener is the engine's HdmiAudioPlugListener.
        HdmiAudioPlugReceiver receiver = (HdmiAudioPlugReceiver) shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()
                .stream().map(wrapper -> wrapper.broadcastReceiver)
                .filter(r -> r instanceof HdmiAudioPlugReceiver).findFirst().get();
        assertTrue(receiver.listener instanceof MediaPipelineBackendEngine.HdmiAudioPlugListener);
        context.sendBroadcast(new Intent(AudioManager.ACTION_HDMI_AUDIO_PLUG)
                .putExtra(AudioManager.EXTRA_AUDIO_PLUG_STATE, 1).putExtra(AudioManager.EXTRA_MAX_CHANNEL_COUNT, 8));
        // Broadcasts are delivered on the main looper, so it is idled before the state is read.
        shadowOf(context.getMainLooper()).idle();
        assertEquals(8, receiver.state.speakerChannels);
        // Plug state 0 gives 0 channels whatever the max count extra says; here that extra is left
        // out.
        context.sendBroadcast(new Intent(AudioManager.ACTION_HDMI_AUDIO_PLUG)
                .putExtra(AudioManager.EXTRA_AUDIO_PLUG_STATE, 0));
        shadowOf(context.getMainLooper()).idle();
        assertEquals(0, receiver.state.speakerChannels);
    }
}
