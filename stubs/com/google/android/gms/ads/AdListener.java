/*
 * Stand-in for the ad service: it never fills an ad, so no ad closes.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
