package com.amazon.video.atlas;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.AudioDeviceInfoBuilder;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DeviceInformationTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** Sets the output devices; each is its encodings and its channel masks. */
    static void outputs(Context context, int[]... encodingsThenMasks) {
        List<AudioDeviceInfo> devices = new ArrayList<>();
        for (int i = 0; i < encodingsThenMasks.length; i += 2) {
            AudioDeviceInfo device = AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_HDMI).build();
            Object port = ReflectionHelpers.getField(device, "mPort");
            ReflectionHelpers.setField(port, "mFormats", encodingsThenMasks[i]);
            ReflectionHelpers.setField(port, "mChannelMasks", encodingsThenMasks[i + 1]);
            ReflectionHelpers.setField(port, "mChannelIndexMasks", new int[0]);
            devices.add(device);
        }
        shadowOf(context.getSystemService(AudioManager.class)).setOutputDevices(devices);
    }

    static final int[] EAC3 = {AudioFormat.ENCODING_E_AC3};
    static final int[] STEREO_AND_5_1 = {AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.CHANNEL_OUT_5POINT1};

    @Test
    public void gathersDeviceFacts() {
        outputs(context, EAC3, STEREO_AND_5_1);
        DeviceInformation info = new DeviceInformation(context);
        assertEquals(6, info.maxChannels);
        assertEquals(Build.MODEL, info.model);
    }
}
