/*
 * Compile-time constants read elsewhere as static fields: a build flag, the crash-reporting
 * package, the analytics property and the remaining API strings.
 */
package com.lordavan.lordavan1;

public class LordavanConfig {
    public static final boolean IS_PRODUCTION = true;
    public static final String FABRIC_PACKAGE = "com.lordavan.lordavan1";
    public static final String PROPERTY_ID= "UA-00000000-0";
    public static final String API_KEY = "YOUR_API_KEY";
    public static final String API_PATH = "https://api.service.example/";
}
