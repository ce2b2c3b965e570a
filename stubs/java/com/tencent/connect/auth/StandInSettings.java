// Part of the stand-in for the QQ Connect SDK (com.tencent.tauth / com.tencent.connect), written
// for this build; not part of the app and not in the real SDK. It reads the stand-in's own
// settings: the signed-in QQ user (openid and profile).
package com.tencent.connect.auth;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/** Settings from tencent-standin.properties on the class path (UTF-8). */
public final class StandInSettings {

    public static final String RESOURCE = "tencent-standin.properties";

    private StandInSettings() {
    }

    /** The setting, trimmed; null when absent or empty (also when the file is missing). */
    public static String get(String key) {
        Properties properties = new Properties();
        InputStream in = StandInSettings.class.getClassLoader().getResourceAsStream(RESOURCE);
        if (in != null) {
            try {
                properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            } catch (IOException e) {
                return null;
            } finally {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
        String value = properties.getProperty(key);
        if (value == null || value.trim().isEmpty()) {
            return null;
        }
        return value.trim();
    }
}
