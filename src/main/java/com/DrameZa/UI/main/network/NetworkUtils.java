package com.DrameZa.UI.main.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Null results count as offline: no ConnectivityManager, or no Wi-Fi entry at all. Mobile data is
 * checked only when a Wi-Fi entry exists but is not both available and connected.
 */
public final class NetworkUtils {
   // Wi-Fi (type 1) is checked first, then mobile data (type 0)
   public static boolean isNetworkAvailable(Context context) {
      boolean notConnected = false;
      ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService("connectivity");
      boolean available;
      if(connectivityManager == null) {
         available = notConnected;
      } else {
         NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(1);
         if(wifiInfo == null) {
            available = notConnected;
         } else if(wifiInfo.isAvailable() && wifiInfo.isConnected()) {
            available = true;
         } else {
            NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(0);
            if(mobileInfo == null) {
               available = notConnected;
            } else if(mobileInfo.isAvailable() && mobileInfo.isConnected()) {
               available = true;
            } else {
               available = notConnected;
            }
         }
      }

      return available;
   }
}
