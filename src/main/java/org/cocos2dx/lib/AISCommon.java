package org.cocos2dx.lib;

import com.ais.constants.Constants;

/**
 * State shared between the activity, the network tracking and the ad setup.
 */
public class AISCommon {
    public static String ADMOB_APP_ID;
    // Kept by the default-network callback and NetworkChangeReceiver.
    public static boolean IsInternetConnectedOrNot = false;
    public static String MyStore = "";
    public static boolean enableFacebookAd = true;
    // 1 asks for non-personalised ads.
    public static int UserNPAResponse = 0;
    public static boolean enableGDPR = false;

    /**
     * Applies the build's ad-network switch.
     */
    public static void identifyAccount() {
        enableFacebookAd = Constants.ENABLE_FACEBOOK_AD;
    }
}
