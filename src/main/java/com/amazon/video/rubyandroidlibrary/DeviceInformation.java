package com.amazon.video.rubyandroidlibrary;

import android.annotation.SuppressLint;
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
import android.view.Display;
import android.view.WindowManager;

import platform.util.PropertyReader;

import app.video.support.ruby.DeviceDataDbHelper;
import app.video.support.ruby.HdmiAudioPlugReceiver;
import app.video.support.ruby.HdmiAudioState;

import java.util.UUID;

/**
 * Same gathering as the constructor elsewhere, plus display, DRM and HDCP state that getHdcpLevel
 * reads after construction.
 */
public class DeviceInformation {

    // The UUID of Widevine
    public static final UUID WIDEVINE_UUID = new UUID(0xEDEF8BA979D64ACEL, 0xA3C827DCD51D21EDL);

    private static final String DISPLAY_SIZE_SYSTEM_PROPERTY = "sys.display-size";
    private static final String DISPLAY_SIZE_SYSTEM_PROPERTY_API_28 = "vendor.display-size";
    private static final String HEVC_MIME_TYPE = "video/hevc";
    private static final String PHILIPS_SURROUND_SETTING = "nrdp_external_surround_sound_enabled";

    public HdmiAudioPlugReceiver hdmiReceiver;
    public WindowManager windowManager = null;
    public Context context;
    public int maxChannels = 0;
    public String model = null;

    /**
     * Whether the default display is secure and supports protected buffers
     */
    public boolean secureDisplay;
    /**
     * Only ever rises: getHdcpLevel keeps the maximum of every successful parse, starting from 0.
     */
    public float hdcpLevel;
    /**
     * Stays null when the DRM scheme is unsupported; getHdcpLevel then skips the DRM query.
     */
    public MediaDrm mediaDrm = null;
    /**
     * Set once in the constructor; getHdcpLevel reads its flags on every call.
     */
    public Display display;
    /**
     * Constructor
     * @param context an import parameter for the activity context
     */
    public DeviceInformation(Context context) {

        this.context = context;

        // Android 6.0+ (API level 23+) determines if HDMI is plugged in via the AudioManager.
        // Android below 6.0 needs to register a custom BroadcastReceiver for HDMI audio plug events.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {

            IntentFilter filter = new IntentFilter(AudioManager.ACTION_HDMI_AUDIO_PLUG);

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
            // The property name changed at API 28. The "" default splits to a single element and
            // takes the fallback branch.
            displaySize = PropertyReader.get(context,
                    (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) ? DISPLAY_SIZE_SYSTEM_PROPERTY_API_28 : DISPLAY_SIZE_SYSTEM_PROPERTY,
                    "");

            String[] dimensions = displaySize.split("x");
            if (dimensions.length == 2) {
                // The parsed numbers serve only as a format check; "x1080" yields an empty first
                // part, which throws and falls back.
                Integer.parseInt(dimensions[0]);
                Integer.parseInt(dimensions[1]);
            } else {
                AvLog.warn("DISPLAY_SIZE_SYSTEM_PROPERTY is not in the form [WIDTHxHEIGHT]: " + displaySize);
                fallbackToScreenSize();
            }
        } catch (NumberFormatException e) {
            AvLog.warn("Cannot parse WIDTH, HEIGHT from DISPLAY_SIZE_SYSTEM_PROPERTY: " + displaySize);
            fallbackToScreenSize();
        }

        // Retrieve serial number from the device data DB, if not found, android id
        String androidId;
        DeviceDataDbHelper dBHelper = new DeviceDataDbHelper(context);
        // The database and the cursor both close when this block ends. A missing row or an SQLite
        // error leaves "" so the secure ID is used.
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
            AvLog.log(AvLog.Level.ERROR, "Failed to get key 'serial.number' from DB", e);
            androidId = "";
        }
        if (androidId.length() <= 0) {
            androidId = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        }
        // Get the build fingerprint
        String fingerprint = Build.FINGERPRINT;

        if (windowManager == null) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }

        display = windowManager.getDefaultDisplay();

        // Initialize the widevine drm
        AvLog.debug("Creating new WIDEVINE DRM");
        try {
            // An unsupported scheme leaves mediaDrm null, which disables HDCP queries.
            this.mediaDrm = new MediaDrm(WIDEVINE_UUID);
        } catch (UnsupportedSchemeException ex) {
            AvLog.log(AvLog.Level.ERROR, "Widevine is not supported", ex);
        }

        // Determine the max number of channels supported by this device's environment.
        maxChannels = 2;
        // True only for this manufacturer with the surround setting at 1 under either key case; a
        // missing setting reads as 0.
        boolean philipsTvSetting =
                Build.MANUFACTURER.equalsIgnoreCase("Philips") &&
                        (Settings.Global.getInt(context.getContentResolver(),
                                PHILIPS_SURROUND_SETTING,
                                0) == 1 ||
                                Settings.Global.getInt(context.getContentResolver(),
                                        PHILIPS_SURROUND_SETTING.toUpperCase(),
                                        0) == 1);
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
                    // Keeps the largest count over all qualifying outputs and never goes below 2.
                    maxChannels = Math.max(maxChannels, maxDeviceChannels);
                }
            }
        } else {
            // API 21-22
            MediaFormat mediaFormat = MediaFormat.createAudioFormat(
                    MediaFormat.MIMETYPE_AUDIO_EAC3, 44100, 1);
            MediaCodecList mediaCodecList = new MediaCodecList(MediaCodecList.ALL_CODECS);
            String decoderName = "";

            // Determine if DDP is supported (including software codecs).
            try {
                decoderName = mediaCodecList.findDecoderForFormat(mediaFormat);
            } catch (IllegalArgumentException ex) {
                // Depending on device, the library sometimes reports an invalid format to findDecoderForFormat.
                // Catch and return an empty decoder name.
                AvLog.log(AvLog.Level.WARN, "EAC3 format reported invalid", ex);
                decoderName = "";
            }
            // findDecoderForFormat returns null when nothing matches, and the catch leaves ""; both
            // count as unsupported.
            boolean ddpSupport = decoderName != null && !decoderName.isEmpty();

            if (ddpSupport) {
                int speakerChannels;
                // Non-null here because this branch and its registration share the API < 23
                // condition.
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
            // The null default and the check below also cover an unset property.
            model = PropertyReader.get(context, "persist.sys.set_type", null);
        }
        // If not Philips or model name could not be found fallback to using Build.MODEL
        if (model == null || model.isEmpty()){
            model = Build.MODEL;
        }

        // Get a full list of codecInfos (ALL_CODECS includes software codecs)
        MediaCodecList codecList = new MediaCodecList(MediaCodecList.ALL_CODECS);
        MediaCodecInfo[] codecInfos = codecList.getCodecInfos();

        boolean hevcSupported = false;
        for (MediaCodecInfo codecInfo : codecInfos) {

            String[] types = codecInfo.getSupportedTypes();

            for (String type : types) {
                if (type.equals(HEVC_MIME_TYPE)) {
                    hevcSupported = true;
                }
            }
        }
    }

    /**
     * Reads one character on each side of the first '.'. Examples: "HDCP-2.2" gives "2.2", "1.x"
     * gives "1.4", "2.x" gives "2.2", "3.x" gives "3.0", and "12.3" gives "2.3". "2.", ".2", "A.2"
     * and "v2" (no dot) all give "". A null argument throws NullPointerException.
     */
    public final String parseHdcpVersion(String hdcpVersion)
    {
        int indexOfFullStop = hdcpVersion.indexOf('.');
        String hdcpLevel = "";

        // -1 means there is no dot, and 0 means nothing precedes it.
        if (indexOfFullStop < 1) {
            return "";
        }
        // At least one character must follow the dot.
        if (indexOfFullStop + 1 < hdcpVersion.length()) {
            char preFullStop = hdcpVersion.charAt(indexOfFullStop - 1);
            char afterFullStop = hdcpVersion.charAt(indexOfFullStop + 1);
            if(!Character.isDigit(preFullStop)) {
                AvLog.debug("Failed trying to parse " + hdcpVersion + " value.");
                return "";
            }
            int hdcpLevelFirst = Character.getNumericValue(hdcpVersion.charAt(indexOfFullStop - 1));
            int hdcpLevelSecond;

            // With no digit after the dot, the minor part is inferred from the major: 1 gives 4, 2
            // gives 2, anything else gives 0.
            if(Character.isDigit(afterFullStop)) {
                hdcpLevelSecond = Character.getNumericValue(afterFullStop);
            } else if (hdcpLevelFirst == 1) {
                hdcpLevelSecond = 4;
            } else if (hdcpLevelFirst == 2) {
                hdcpLevelSecond = 2;
            } else {
                hdcpLevelSecond = 0;
            }

            hdcpLevel = hdcpLevelFirst + "." + hdcpLevelSecond;
        } else {
            AvLog.debug("Failed trying to parse " + hdcpVersion + " value.");
        }
        AvLog.log(AvLog.Level.VERBOSE, "Extracted HDCP: " + hdcpLevel, null);
        return hdcpLevel;
    }

    /**
     * Reads the HDCP level from the Widevine DRM when the display is secure
     * @return the parsed HDCP level, or an empty string
     */
    @SuppressLint("WrongConstant")
    public String getHdcpLevel() {
        String hdcpVersion = "";
        int flags = this.display.getFlags();
        // Both FLAG_SECURE and FLAG_SUPPORTS_PROTECTED_BUFFERS are required; secureDisplay is
        // recomputed on every call.
        if ((flags & Display.FLAG_SECURE) == Display.FLAG_SECURE && (flags & Display.FLAG_SUPPORTS_PROTECTED_BUFFERS) == Display.FLAG_SUPPORTS_PROTECTED_BUFFERS) {
            this.secureDisplay = true;
        } else {
            this.secureDisplay = false;
        }

        // Without a secure display or a DRM instance the result is "".
        if(this.secureDisplay && mediaDrm != null) {
            try {
                // An IllegalStateException here leaves hdcpVersion at "" and reaches the final
                // return.
                hdcpVersion = mediaDrm.getPropertyString("hdcpLevel");
                // From here on the parsed level is returned
                hdcpVersion = parseHdcpVersion(hdcpVersion);
                if(hdcpVersion.equals("")) {
                    // cannot morph an empty string, error already logged
                    return hdcpVersion;
                }
                // Example: a stored 2.2 and a new parse of "1.4" keep 2.2 stored but return "1.4";
                // the return value is always the current parse.
                this.hdcpLevel = Math.max(Float.parseFloat(hdcpVersion), this.hdcpLevel);
                return hdcpVersion;
            } catch (IllegalStateException e) {
                AvLog.log(AvLog.Level.ERROR, "Could not get HDCP level", e);
            } catch (NumberFormatException e) {
                return hdcpVersion;
            }
        }
        return hdcpVersion;
    }

    /**
     * Return true if a specific channel count is found in the AudioDeviceInfo.encodings array.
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

    /**
     * Tell the system we failed to parse DISPLAY_SIZE_SYSTEM_PROPERTY (fall back to
     * the graphics pane size, which not necessarily is the screen size)
     */
    public final void fallbackToScreenSize() {
        AvLog.warn("Fallback to graphics pane size, not necessarily the screen size.");
        // getRealSize fills dim without subtracting window decor; dim stays local to this method.
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point dim = new Point();
        // Ask the graphics system for the true screen size.
        windowManager.getDefaultDisplay().getRealSize(dim);
    }
}
