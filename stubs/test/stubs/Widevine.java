// Stand-in for Widevine, a device feature: a Robolectric shadow of android.media.MediaDrm whose
// properties answer what the caller set, as a device reports them.
package stubs;

import android.media.MediaDrm;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MediaDrm.class)
public class Widevine {
    /** The device's properties, such as "hdcpLevel" -> "HDCP-2.2"; cleared after each test. */
    public static final Map<String, String> properties = new HashMap<>();

    @Implementation
    protected String getPropertyString(String propertyName) {
        return properties.get(propertyName);
    }
}
