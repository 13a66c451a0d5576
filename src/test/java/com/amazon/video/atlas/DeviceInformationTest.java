package com.amazon.video.atlas;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Build;

import com.amazon.video.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceInformationTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void gathersDeviceFacts() {
        Device.outputs(context, Device.EAC3, Device.STEREO_AND_5_1);
        DeviceInformation info = new DeviceInformation(context);
        assertEquals(6, info.maxChannels);
        assertEquals(Build.MODEL, info.model);
    }
}
