/*
 * Stand-in for the ad SDK, an ad service that is not rebuilt here: init only records the ad id
 * in the log, so that the app's calls run. No ad is fetched or shown.
 */
package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.util.Log;

public class StartAppSDK {

    /**
     * Only logs the id, where the SDK's init sets up ads.
     */
    public static void init(Context context, String appId, boolean returnAds) {
        Log.d("StartAppSDK", "ad stand-in, app id " + appId);
    }
}
