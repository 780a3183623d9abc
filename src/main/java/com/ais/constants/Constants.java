package com.ais.constants;

/**
 * This build's store and switches. AISCommon.identifyAccount and Config.init copy the switches
 * into AISCommon at start.
 */
public class Constants {
    // "1" is this build's store; AISCommon.MyStore takes it at start.
    public static final String STORE = "1";
    public static boolean ENABLE_FACEBOOK_AD = true;
    public static boolean ENABLE_GDPR = false;
    // The studio's own store app; when it is installed the Local download bases are used.
    public static final String AIS_STORE_PACKAGE = "com.studio.example.store";
}
