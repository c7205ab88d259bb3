/*
 * Counts saves in a private preferences file and answers whether the current one shows an
 * interstitial; each call both reads and advances the count.
 */
package com.zaldafen.birthdayphotoframes;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Decides whether a save shows an interstitial first: every second call does (the 2nd, 4th, …).
 * The count is kept in the app's SharedPreferences, so it runs on across screens and starts.
 */
public class AdDecider {
    private static final String PREFS = "ads";
    private static final String SAVES = "saves";

    private final SharedPreferences preferences;

    public AdDecider(Context context) {
        preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public boolean shouldShowAd() {
        // The count after this call decides, so counts 1, 2, 3 give false, true, false.
        int saves = preferences.getInt(SAVES, 0) + 1;
        preferences.edit().putInt(SAVES, saves).apply();
        return saves % 2 == 0;
    }
}
