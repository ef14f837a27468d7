package com.bridetra.platform.config;

import java.util.Properties;

/**
 * Stand-in for the Bridetra platform's configuration: no platform configuration (Alipay partner,
 * seller or key) is installed here, so every key reads as "".
 */
public class ConfigReader {
    private final Properties values = new Properties();

    public String getValue(String key) {
        return values.getProperty(key, "");
    }
}
