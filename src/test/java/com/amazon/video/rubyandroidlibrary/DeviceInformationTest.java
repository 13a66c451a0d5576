/*
 * Checks that the HDCP level is read only on a secure display, that getHdcpLevel returns the
 * latest reading while the hdcpLevel field keeps the largest, and how parseHdcpVersion reads a
 * version string.
 */
package com.amazon.video.rubyandroidlibrary;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.amazon.video.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.Widevine;

/** The HDCP level, and the parse it rests on. */
@RunWith(RobolectricTestRunner.class)
public class DeviceInformationTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void readsHdcpLevelOnASecureDisplay() {
        Device.secureDisplay(context);
        Widevine.properties.put("hdcpLevel", "HDCP-2.2");
        DeviceInformation info = new DeviceInformation(context);
        assertEquals("2.2", info.getHdcpLevel());
        assertEquals(2.2f, info.hdcpLevel, 0f);
    }

    @Test
    public void keepsTheMaximumAndReadsNothingOffASecureDisplay() {
        Widevine.properties.put("hdcpLevel", "HDCP-2.2");
        // Without the secure display the level is not read and the result is empty.
        assertEquals("", new DeviceInformation(context).getHdcpLevel());
        Device.secureDisplay(context);
        DeviceInformation info = new DeviceInformation(context);
        info.getHdcpLevel();
        Widevine.properties.put("hdcpLevel", "HDCP-1.4");
        // The second read returns 1.4 but the field stays at the earlier 2.2.
        assertEquals("1.4", info.getHdcpLevel());
        assertEquals(2.2f, info.hdcpLevel, 0f);
    }

    @Test
    public void parseHdcpVersionReadsOneDigitEachSideOfTheDot() {
        DeviceInformation info = new DeviceInformation(context);
        // "12.3" gives "2.3" since only the digits beside the dot count; "1.x", "2.x" and "3.x"
        // map to fixed versions; a missing dot or a non-digit beside it gives an empty string.
        String[][] cases = {{"HDCP-2.2", "2.2"}, {"12.3", "2.3"}, {"1.x", "1.4"}, {"2.x", "2.2"}, {"3.x", "3.0"},
                {"v2", ""}, {".2", ""}, {"2.", ""}, {"A.2", ""}};
        for (String[] c : cases) {
            assertEquals(c[0], c[1], info.parseHdcpVersion(c[0]));
        }
    }
}
