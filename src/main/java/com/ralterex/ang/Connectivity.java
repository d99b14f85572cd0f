/*
 * Reports whether the device has a connected active network by reading ConnectivityManager's
 * active NetworkInfo. isConnected treats a missing network as not connected.
 */
package com.ralterex.ang;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Connectivity {

    /** The device's active network, or null when there is none. */
    public static NetworkInfo getNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo();
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        // A null info means there is no active network.
        return info != null && info.isConnected();
    }
}
