/* Plain stand-in for the com.garrefen ad helper, written for this project (the library is not served by any registry). Ad services are not rebuilt: it shows no ads, loads nothing and uses no network. Only the members the app calls. */
package com.garrefen;

import android.content.Context;

/**
 * No-op ad helper: the app's calls compile and return at once without
 * showing or loading anything.
 */
public final class RunApps {

    private RunApps() {
    }

    /** Called from an activity's onCreate; shows no ads. */
    public static void StartApps(Context context) {
        // Intentionally empty: this stand-in shows no ads.
    }

    /** Called from an activity's onDestroy; there is nothing to release. */
    public static void StopApps(Context context) {
        // Intentionally empty: nothing was started.
    }

    /** Called before opening another screen; shows no fullscreen ad. */
    public static void callAdsFullscreen(Context context) {
        // Intentionally empty: this stand-in shows no ads.
    }
}
