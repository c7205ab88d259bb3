// A stand-in for the ad SDK's AdListener: the callbacks that the editors override, empty by
// default. a() is "loaded", c() is "closed".
package com.google.android.gms.ads;

public abstract class AdListener {
    public void a() {
    }

    public void b() {
    }

    public void c() {
    }

    public void d() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
