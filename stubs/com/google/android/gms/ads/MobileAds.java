// A stand-in for the ad SDK's MobileAds, which this project does not rebuild: the editors call
// only initialize, and there is no ad service to set up.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /**
     * Does nothing here, whereas the SDK starts its own initialization with the given app id.
     */
    public static void initialize(Context context, String appId) {
    }
}
