package com.amazon.video.atlas;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Point;
import android.media.AudioDeviceInfo;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaDrm;
import android.media.MediaFormat;
import android.media.UnsupportedSchemeException;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import app.video.support.ruby.DeviceDataDbHelper;
import app.video.support.ruby.HdmiAudioPlugReceiver;
import app.video.support.ruby.HdmiAudioState;
import platform.util.PropertyReader;

import java.util.UUID;

/**
 * Gathers device facts once, in the constructor: HDMI audio state, display size, codec support, a
 * device identifier, DRM support, the output channel limit and the model name. The results kept
 * for callers are maxChannels, model and windowManager.
 */
public class DeviceInformation {

    private static final String TAG = "DeviceInformation";
    private static final String DISPLAY_SIZE_SYSTEM_PROPERTY = "sys.display-size";
    private static final String DISPLAY_SIZE_SYSTEM_PROPERTY_API_28 = "vendor.display-size";
    private static final String HEVC_MIME_TYPE = "video/hevc";
    private static final String PHILIPS_SURROUND_SETTING = "nrdp_external_surround_sound_enabled";

    public HdmiAudioPlugReceiver hdmiReceiver;
    public WindowManager windowManager = null;
    public Context context;
    public int maxChannels = 0;
    public String model = null;

    // The UUID of Widevine
    public static final UUID WIDEVINE_UUID = new UUID(0xEDEF8BA979D64ACEL, 0xA3C827DCD51D21EDL);

    /**
     * Constructor
     *
     * @param _context an import parameter for the activity context
     */
    public DeviceInformation(Context _context) {
        context = _context;

        // Android 6.0+ (API level 23+) determines if HDMI is plugged in via the AudioManager.
        // Android below 6.0 needs to register a custom BroadcastReceiver for HDMI audio plug events.
        // Below API 23 the receiver is the only source of HDMI speaker channels. The channel step
        // for these versions reads hdmiReceiver, which is set only here, so both checks must keep
        // the same API 23 threshold.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            IntentFilter filter = new IntentFilter(AudioManager.ACTION_HDMI_AUDIO_PLUG);
            // Priority only affects the order of ordered broadcasts.
            filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
            hdmiReceiver = new HdmiAudioPlugReceiver();
            // Registration must come before the broadcast below, or the receiver misses the
            // initial HDMI state.
            context.registerReceiver(hdmiReceiver, filter);

            // Send ACTION_HDMI_AUDIO_PLUG to pick up the initial state of the HDMI audio.
            context.sendBroadcast(new Intent("android.intent.action.ACTION_HDMI_AUDIO_PLUG"));
        }

        // Read the system property for display size.  If it's not available (either
        // permission denied or the device does not support it) then fall back to the
        // graphics pane size, which might not necessarily be the screen size.
        String displaySize = "";
        try {
            // The property name changed at API 28. An absent property gives "", which splits to a
            // single element and takes the fallback branch.
            displaySize = PropertyReader.get(context,
                    (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) ? DISPLAY_SIZE_SYSTEM_PROPERTY_API_28 : DISPLAY_SIZE_SYSTEM_PROPERTY, "");

            // Example: "1920x1080" gives {"1920", "1080"}; "1920x" gives one element, since
            // trailing empty strings are dropped; "x1080" gives {"", "1080"} and fails in
            // parseInt.
            String[] dimensions = displaySize.split("x");
            if (dimensions.length == 2) {
                // The parsed numbers serve only as a format check; a non-numeric part throws
                // NumberFormatException and reaches the fallback below.
                Integer.parseInt(dimensions[0]);
                Integer.parseInt(dimensions[1]);
            } else {
                Log.w(TAG, "DISPLAY_SIZE_SYSTEM_PROPERTY is not in the form [WIDTHxHEIGHT]: " + displaySize);
                fallbackToScreenSize();
            }
        } catch (NumberFormatException e) {
            Log.w(TAG, "Cannot parse WIDTH, HEIGHT from DISPLAY_SIZE_SYSTEM_PROPERTY: " + displaySize);
            fallbackToScreenSize();
        }

        // Get a full list of codecInfos (ALL_CODECS includes software codecs)
        MediaCodecList codecList = new MediaCodecList(MediaCodecList.ALL_CODECS);
        MediaCodecInfo[] codecInfos = codecList.getCodecInfos();

        boolean hevcSupported = false;
        for (MediaCodecInfo codecInfo : codecInfos) {

            String[] types = codecInfo.getSupportedTypes();

            for(String type : types) {
                if (type.equals(HEVC_MIME_TYPE)) {
                    hevcSupported = true;
                }
            }
        }

        // Get the serial number from the device data DB, falling back to the Android Secure ID
        String androidId;
        DeviceDataDbHelper dBHelper = new DeviceDataDbHelper(context);
        // The database and the cursor both close when this block ends. A missing row or an SQLite
        // error leaves "" so the secure ID is used instead.
        try (SQLiteDatabase db = dBHelper.getReadableDatabase();
             Cursor c = db.query("device_data",
                     new String[] {"device_data_key", "device_data_value"},
                     "NOT device_data_deleted AND device_data_key = ?",
                     new String[]{"serial.number"},
                     null, null, null)) {
            if (c != null && c.moveToFirst()) {
                androidId = c.getString(c.getColumnIndex("device_data_value"));
            } else {
                androidId = "";
            }
        } catch (SQLiteException e) {
            Log.e(DeviceDataDbHelper.LOG_TAG, e.getMessage());
            androidId = "";
        }
        if (androidId.length() <= 0) {
            androidId = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        }

        // Get the build fingerprint
        String fingerprint = Build.FINGERPRINT;

        // The field is still null at this point in the constructor, so the service is always
        // fetched here and then kept.
        if (windowManager == null) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }

        Display display = windowManager.getDefaultDisplay();

        // Initialize the widevine drm
        MediaDrm mediaDrm = null;
        Log.d(TAG, "Creating new WIDEVINE DRM");
        try {
            // An unsupported scheme throws UnsupportedSchemeException; construction carries on
            // without DRM.
            mediaDrm = new MediaDrm(WIDEVINE_UUID);
            // Nothing here queries the instance, so its native resources go at once.
            mediaDrm.release();
        } catch (UnsupportedSchemeException ex) {
            Log.e(TAG, ex.getMessage());
        }

        // Determine the max number of channels supported by this device's environment.
        maxChannels = 2;
        // True only for this manufacturer with the surround setting at 1 under either the
        // lower-case or upper-case key; a missing setting reads as 0.
        boolean philipsTvSetting =
                Build.MANUFACTURER.equalsIgnoreCase("Philips") &&
                (Settings.Global.getInt(context.getContentResolver(),
                                        PHILIPS_SURROUND_SETTING,
                                        0) == 1 ||
                 Settings.Global.getInt(context.getContentResolver(),
                                        PHILIPS_SURROUND_SETTING.toUpperCase(),
                                        0) == 1);
        // API 23+ takes channels from each output device; older versions rely on the HDMI receiver
        // state.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // API 23+

            // Get the supported track info encodings from the AudioManager
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            AudioDeviceInfo[] audioDevices = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS);
            for (AudioDeviceInfo audioDevice : audioDevices) {
                int[] encodings = audioDevice.getEncodings();
                int[] channelCounts = audioDevice.getChannelCounts();
                // Surround is assumed with the Philips external surround setting or when the device lists E-AC-3.
                boolean surroundViaHdmi =
                    philipsTvSetting ||
                     containsChannelCount(AudioFormat.ENCODING_E_AC3, encodings);

                if (surroundViaHdmi) {
                    // Take the highest channel count the device reports
                    int maxDeviceChannels;
                    // An empty getChannelCounts() array means the device accepts arbitrary channel
                    // counts, hence the default of 6.
                    if (channelCounts.length == 0) {
                        // Default to 6-channel, at least.
                        maxDeviceChannels = 6;
                    } else {
                        maxDeviceChannels = 0;
                        for (int deviceChannelCount : channelCounts) {
                            maxDeviceChannels = Math.max(maxDeviceChannels, deviceChannelCount);
                        }
                    }
                    // maxChannels never drops below its starting 2 and keeps the largest count
                    // over all qualifying outputs. Example: qualifying outputs reporting {2, 6}
                    // and {8} give 8.
                    maxChannels = Math.max(maxChannels, maxDeviceChannels);
                }
            }
        } else {
            // API 21-22
            MediaFormat mediaFormat = MediaFormat.createAudioFormat(
                    MediaFormat.MIMETYPE_AUDIO_EAC3, 44100, 1);
            MediaCodecList mediaCodecList = new MediaCodecList(MediaCodecList.ALL_CODECS);
            String decoderName = "";

            // Determine if EAC3 is supported (even if only software codecs).
            try {
                // findDecoderForFormat returns null when no codec matches the format; that null and
                // the catch's "" mark EAC3 as unsupported.
                decoderName = mediaCodecList.findDecoderForFormat(mediaFormat);
            } catch (IllegalArgumentException ex) {
                // Depending on device, the library sometimes reports an invalid format to findDecoderForFormat.
                // Catch and return an empty decoder name.
                Log.e(TAG, ex.getMessage());
                decoderName = "";
            }
            boolean eac3Supported = decoderName != null && !decoderName.isEmpty();

            if (eac3Supported) {
                int speakerChannels;
                // hdmiReceiver is non-null here because this branch and its registration share the
                // API < 23 condition. The state is read under the receiver's monitor.
                synchronized (hdmiReceiver) {
                    HdmiAudioState state = hdmiReceiver.state;
                    speakerChannels = state.speakerChannels;
                }
                // Six or more speakers yield 6 channels; fewer stay at 2.
                if (speakerChannels >= 6) {
                    maxChannels = 6;
                } else {
                    maxChannels = 2;
                }
            } else {
                maxChannels = 2;
            }
        }

        // Determine if phone is Philips
        if (Build.MANUFACTURER.equalsIgnoreCase("Philips")){
            model = PropertyReader.get(context, "persist.sys.set_type", "");
        }
        // If not Philips or model name could not be found fallback to using Build.MODEL
        if (model == null || model == ""){
            // Devices from other manufacturers always reach this line.
            model = Build.MODEL;
        }
    }

    /**
     * Tell the system we failed to parse DISPLAY_SIZE_SYSTEM_PROPERTY (fall back to
     * the graphics pane size, which not necessarily is the screen size)
     */
    public final void fallbackToScreenSize() {

        Log.w(TAG, "Fallback to graphics pane size, not necessarily the screen size.");
        // getRealSize fills dim with the display size without subtracting window decor; dim stays
        // local to this method.
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point dim = new Point();

        // Ask the graphics system for the true screen size.
        windowManager.getDefaultDisplay().getRealSize(dim);
    }

    /**
     * Return true if a specific channel count is found in the AudioDeviceInfo.encodings array.
     *
     * @return True or false.
     */
    public static boolean containsChannelCount(int channelCount, int[] encodings) {

        // Exact-match linear scan: an empty array gives false, and a null array throws
        // NullPointerException.
        for (int encoding : encodings) {
            if (encoding == channelCount) {
                return true;
            }
        }
        return false;
    }
}
