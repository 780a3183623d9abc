// Stand-in for the consent SDK's state: the status (UNKNOWN at first) and the debug geography
// are kept in memory; the request is outside the EEA unless the debug geography says EEA.
package com.google.ads.consent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {
    private static final ConsentInformation INSTANCE = new ConsentInformation();
    private volatile ConsentStatus status = ConsentStatus.UNKNOWN;
    private volatile DebugGeography debugGeography = DebugGeography.DEBUG_GEOGRAPHY_DISABLED;

    public static ConsentInformation getInstance(Context context) {
        return INSTANCE;
    }

    // The stand-in treats every device as a test device, so the debug geography always applies.
    public void addTestDevice(String deviceId) {
    }

    public void setDebugGeography(DebugGeography geography) {
        debugGeography = geography;
    }

    public void setConsentStatus(ConsentStatus consentStatus) {
        status = consentStatus;
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        return debugGeography == DebugGeography.DEBUG_GEOGRAPHY_EEA;
    }

    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        ConsentStatus current = status;
        new Handler(Looper.getMainLooper()).post(() -> listener.onConsentInfoUpdated(current));
    }
}
