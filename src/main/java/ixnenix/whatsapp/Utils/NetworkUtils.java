/*
 * Static helpers: an app-name constant and a connectivity check that returns true when either the
 * mobile or the Wi-Fi network reports CONNECTED.
 */
package ixnenix.whatsapp.Utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {
    public static String APP_NAME="Chat Locker For Whatsapp";
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // devices without a mobile or Wi-Fi radio return null here
        NetworkInfo mobileInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // The null checks cover the missing-radio case noted above; for example, a Wi-Fi-only
        // tablet with Wi-Fi connected returns true through the second clause.
        return (mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED)
                || (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED);
    }
}
