/*
 * Answers connection questions from the active network reported by the system ConnectivityManager,
 * which is looked up through the application instance on every call.
 */
package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jalnevan.JalneVanApplication;

public class NetworkUtils {
    public static boolean isOnMobileData() {
        ConnectivityManager connManager = (ConnectivityManager) JalneVanApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Asks for the active network three times, and the answer can change between calls. Only a
        // connected network of mobile type counts.
        return  connManager.getActiveNetworkInfo()!=null &&
                connManager.getActiveNetworkInfo().getType()== ConnectivityManager.TYPE_MOBILE &&
                connManager.getActiveNetworkInfo().isConnected();
    }

    public static boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) JalneVanApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // No active network means not connected.
        if (activeNetwork != null) {
            return activeNetwork.isConnected();
        }
        return false;
    }

    public static boolean isOnWifi() {
        ConnectivityManager connectivityManager = (ConnectivityManager) JalneVanApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // Only the network type is tested here, not isConnected, and ethernet counts the same as
        // wifi.
        if (activeNetwork != null &&  (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI ||
                activeNetwork.getType() == ConnectivityManager.TYPE_ETHERNET)) {
            return true;
        }
        return false;
    }
}
