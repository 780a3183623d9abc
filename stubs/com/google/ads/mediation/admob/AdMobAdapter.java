// Stand-in for the AdMob adapter class that keys the non-personalised ("npa") extras of a request.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
