// A stand-in for the ad SDK's InterstitialAd, with no ad service behind it: after loadAd it
// reports on the main thread that the ad loaded (the listener's onAdLoaded()), and show() reports that
// the ad closed (the listener's onAdClosed()).
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private AdListener listener;

    /**
     * The context is ignored here.
     */
    public InterstitialAd(Context context) {
    }

    /**
     * The id is ignored, so loadAd works without one; the SDK's InterstitialAd throws from loadAd
     * when no ad unit id has been set.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Always reports a loaded ad and never calls onAdFailedToLoad, unlike the SDK, whose load goes
     * over the network and can fail.
     */
    public void loadAd(AdRequest request) {
        // The editors set the listener just after loadAd, so it is read when the report runs.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }
        });
    }

    /**
     * Calls onAdClosed at once, in the same call, without onAdOpened, and even if no ad has
     * loaded; the SDK shows a full-screen ad and reports its close only after the user dismisses
     * it.
     */
    public void show() {
        if (listener != null) {
            listener.onAdClosed();
        }
    }
}
