package com.bridetra.platform.config;

/**
 * Stand-in for the Bridetra platform's configuration: no platform configuration (Alipay partner,
 * seller or key) is installed here, so every key reads as "".
 */
public class ConfigReader {
    public String getValue(String key) {
        return "";
    }
}
