package platform.util;

import android.content.Context;

/**
 * Reads Android system properties through the hidden android.os.SystemProperties class.
 */
public class PropertyReader {

    /**
     * @return the property's value, or def when it is unset or cannot be read
     */
    public static String get(Context context, String key, String def) {
        try {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            return (String) systemProperties.getMethod("get", String.class, String.class).invoke(null, key, def);
        } catch (ReflectiveOperationException e) {
            return def;
        }
    }
}
