/*
 * Puts the device that the library reads into Robolectric: HDMI output devices with chosen
 * encodings and channel masks, a default display with secure flags, and a serial row in the
 * device_data table. Each method writes shared Robolectric state, so tests call them before they
 * build the DeviceInformation objects or the engine that read it.
 */
package com.amazon.video;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.view.Display;
import android.view.WindowManager;

import app.video.support.ruby.DeviceDataDbHelper;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.AudioDeviceInfoBuilder;
import org.robolectric.util.ReflectionHelpers;

/** Sets up the device that the library reads, for the example and the tests. */
public class Device {
    public static final int[] EAC3 = {AudioFormat.ENCODING_E_AC3};
    public static final int[] STEREO_AND_5_1 = {AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.CHANNEL_OUT_5POINT1};

    /** Sets the HDMI output devices; each is given as its encodings, then its channel masks. */
    public static void outputs(Context context, int[]... encodingsThenMasks) {
        List<AudioDeviceInfo> devices = new ArrayList<>();
        // Arguments pair up, encodings at i and masks at i + 1, so outputs(context, EAC3,
        // SURROUND_7_1, EAC3, STEREO_AND_5_1) makes two devices; an odd count throws
        // ArrayIndexOutOfBoundsException when it reaches the missing masks.
        for (int i = 0; i < encodingsThenMasks.length; i += 2) {
            AudioDeviceInfo device = AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_HDMI).build();
            // Robolectric leaves these null on SDK 35.
            Object port = ReflectionHelpers.getField(device, "mPort");
            ReflectionHelpers.setField(port, "mFormats", encodingsThenMasks[i]);
            ReflectionHelpers.setField(port, "mChannelMasks", encodingsThenMasks[i + 1]);
            ReflectionHelpers.setField(port, "mChannelIndexMasks", new int[0]);
            devices.add(device);
        }
        // Replaces the whole output list, so each call drops the devices set by the call before
        // it.
        shadowOf(context.getSystemService(AudioManager.class)).setOutputDevices(devices);
    }

    public static void secureDisplay(Context context) {
        Display display = context.getSystemService(WindowManager.class).getDefaultDisplay();
        shadowOf(display).setFlags(Display.FLAG_SECURE | Display.FLAG_SUPPORTS_PROTECTED_BUFFERS);
    }

    public static void serial(Context context, String serial, boolean deleted) {
        ContentValues row = new ContentValues();
        row.put("device_data_key", "serial.number");
        row.put("device_data_value", serial);
        row.put("device_data_deleted", deleted);
        // try-with-resources closes the helper after the insert; the row's three columns match the
        // table that DeviceDataDbHelper.onCreate creates.
        try (DeviceDataDbHelper helper = new DeviceDataDbHelper(context)) {
            helper.getWritableDatabase().insert("device_data", null, row);
        }
    }
}
