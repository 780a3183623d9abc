package com.ais.constants;

import org.cocos2dx.lib.AISCommon;

public class Config {
    /**
     * Applies the build's consent switch.
     */
    public static void init() {
        AISCommon.enableGDPR = Constants.ENABLE_GDPR;
    }
}
