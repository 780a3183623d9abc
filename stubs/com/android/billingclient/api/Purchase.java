// Stand-in for Play Billing's purchase; the stand-in never makes one.
package com.android.billingclient.api;

public class Purchase {
}
