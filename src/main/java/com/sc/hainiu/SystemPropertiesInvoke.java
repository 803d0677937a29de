/*
 * Reads a system property by looking up android.os.SystemProperties by name and calling its get
 * method.
 */
package com.sc.hainiu;

/** android.os.SystemProperties, which the SDK hides, read by reflection. */
public class SystemPropertiesInvoke {

    public static String getString(String key, String defaultValue) {
        // The lookup and the call both happen at runtime, so nothing ties the build to the hidden
        // class.
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            return (String) properties.getMethod("get", String.class, String.class)
                    .invoke(null, key, defaultValue);
        } catch (Throwable e) {
            return defaultValue;
        }
    }
}
