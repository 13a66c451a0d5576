/*
 * Checks the device facts both DeviceInformation classes gather, namely the largest qualifying
 * HDMI channel count, the model, the display size fallback and the serial read, plus the atlas
 * hand-over of calls to the native player. Each test reshapes the Robolectric device through
 * Device, shadows or settings and then builds new objects, and assertFacts requires the atlas and
 * rubyandroidlibrary classes to agree.
 */
package com.amazon.video.atlas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.media.AudioFormat;
import android.net.ConnectivityManager;
import android.os.Build;
import android.provider.Settings;
import android.view.Surface;

import com.amazon.video.Device;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import stubs.NativePlayer;

/** The atlas device facts and native hand-over, and the device-fact rules that both DeviceInformation classes share. */
@RunWith(RobolectricTestRunner.class)
public class DeviceInformationTest {
    /**
     * A PCM-only output does not count toward surround: PCM with 7.1 masks still gives 2 channels.
     */
    private static final int[] PCM = {AudioFormat.ENCODING_PCM_16BIT};
    private static final int[] SURROUND_7_1 = {AudioFormat.CHANNEL_OUT_7POINT1_SURROUND};
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The message names the class whose value differed.
     */
    private void assertFacts(int maxChannels, String model) {
        DeviceInformation atlas = new DeviceInformation(context);
        com.amazon.video.rubyandroidlibrary.DeviceInformation ruby =
                new com.amazon.video.rubyandroidlibrary.DeviceInformation(context);
        assertEquals("atlas", maxChannels, atlas.maxChannels);
        assertEquals("ruby", maxChannels, ruby.maxChannels);
        assertEquals("atlas", model, atlas.model);
        assertEquals("ruby", model, ruby.model);
    }

    @Test
    public void gathersDeviceFacts() {
        // EAC3 with stereo and 5.1 masks gives 6, the channel count of the 5.1 mask.
        Device.outputs(context, Device.EAC3, Device.STEREO_AND_5_1);
        DeviceInformation info = new DeviceInformation(context);
        assertEquals(6, info.maxChannels);
        assertEquals(Build.MODEL, info.model);
    }

    @Test
    public void handsItsCallsToTheNativePlayer() {
        DeviceInformation info = new DeviceInformation(context);
        PlayReady playReady = new PlayReady();
        ConnectivityManager connectivity = context.getSystemService(ConnectivityManager.class);
        AudioTrackForNative audioTrack = new AudioTrackForNative();
        Surface surface = new Surface();
        SurfaceResizer resizer = new SurfaceResizer() {};
        MediaPipelineListener listener = new MediaPipelineListener() {};
        NativeHawaiiInterface.init(info, playReady, connectivity, "/assets", "15", audioTrack);
        NativeHawaiiInterface.setSurface(surface, resizer);
        NativeHawaiiInterface.setMediaPipelineListener(listener);
        NativeHawaiiInterface.setHevcCodecNames("hevc");
        NativeHawaiiInterface.setAvcCodecNames("avc");
        NativeHawaiiInterface.setDvCodecNames("dv");
        // NativePlayer.last gives the recorded arguments of the named call as a list.
        assertEquals(Arrays.asList(info, playReady, connectivity, "/assets", "15", audioTrack), NativePlayer.last("init"));
        assertEquals(Arrays.asList(surface, resizer), NativePlayer.last("setSurface"));
        assertSame(listener, NativePlayer.last("setMediaPipelineListener").get(0));
        assertEquals("hevc", NativePlayer.last("setHevcCodecNames").get(0));
        assertEquals("avc", NativePlayer.last("setAvcCodecNames").get(0));
        assertEquals("dv", NativePlayer.last("setDvCodecNames").get(0));
    }

    @Test
    public void maxChannelsTakesTheLargestQualifyingOutput() {
        // Traces: an 8-channel and a 6-channel EAC3 output give 8; PCM with 7.1 falls back to 2;
        // EAC3 with no masks at all gives 6.
        Device.outputs(context, Device.EAC3, SURROUND_7_1, Device.EAC3, Device.STEREO_AND_5_1);
        assertFacts(8, Build.MODEL);
        Device.outputs(context, PCM, SURROUND_7_1);
        assertFacts(2, Build.MODEL);
        Device.outputs(context, Device.EAC3, new int[0]);
        assertFacts(6, Build.MODEL);
    }

    @Test
    public void philipsSurroundSettingAndModelProperty() {
        // With this manufacturer, PCM with 7.1 stays at 2 until the global surround setting is 1;
        // then the count becomes 8 and the model comes from persist.sys.set_type instead of
        // Build.MODEL.
        ShadowBuild.setManufacturer("Philips");
        Device.outputs(context, PCM, SURROUND_7_1);
        assertFacts(2, Build.MODEL);
        Settings.Global.putInt(context.getContentResolver(), "NRDP_EXTERNAL_SURROUND_SOUND_ENABLED", 1);
        ShadowSystemProperties.override("persist.sys.set_type", "55PUS");
        assertFacts(8, "55PUS");
    }

    @Test
    public void belowApi23WithoutEac3DecoderStaysStereo() {
        Device.outputs(context, Device.EAC3, SURROUND_7_1);
        int sdk = Build.VERSION.SDK_INT;
        // Below API 23, EAC3 with 7.1 gives only 2; SDK_INT is forced to 22 for the check and
        // restored in finally, even when the assertion fails.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
        try {
            assertFacts(2, Build.MODEL);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void displaySizeFallsBackUnlessWidthXHeight() {
        // Only a full widthxheight value avoids the fallback; "1920x" and "x1080" each log two
        // fallback messages over the two objects that assertFacts builds.
        for (String size : new String[] {"1920x1080", "1920x", "x1080"}) {
            ShadowSystemProperties.override("vendor.display-size", size);
            // Cleared each round so only this size's messages are counted.
            ShadowLog.clear();
            assertFacts(2, Build.MODEL);
            long fallbacks = ShadowLog.getLogs().stream().filter(log -> log.msg.startsWith("Fallback to graphics pane")).count();
            assertEquals(size, size.equals("1920x1080") ? 0 : 2, fallbacks);
        }
    }

    @Test
    public void serialQueryMatchesTheDeviceDataSchema() {
        Device.serial(context, "SERIAL-1", false);
        ShadowLog.clear();
        assertFacts(2, Build.MODEL);
        // Passes only if reading the inserted row logs nothing at ERROR or ASSERT.
        assertFalse(ShadowLog.getLogs().stream().anyMatch(log -> log.type >= android.util.Log.ERROR));
    }
}
