/*
 * Stand-in for the ad SDK, an ad service that is not rebuilt here: the places where the app
 * shows an interstitial or a back-press ad call these, and no ad is shown.
 */
package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.util.Log;

/**
 * Both methods only log, where the SDK would show an ad.
 */
public class StartAppAd {

    public static void showAd(Context context) {
        Log.d("StartAppAd", "ad stand-in: no interstitial shown");
    }

    public static void onBackPressed(Context context) {
        Log.d("StartAppAd", "ad stand-in: no back-press ad shown");
    }
}
