/*
 * Reports whether the device has a usable connection by asking the ConnectivityManager for the
 * Wi-Fi network first, and for the mobile network only when Wi-Fi exists but is not up.
 */
package com.DrameZa.UI.main.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtils {
   // Wi-Fi is checked first, then mobile data
   public static boolean isNetworkAvailable(Context context) {
      ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
      boolean available;
      // Without a connectivity service the answer is false.
      if(connectivityManager == null) {
         available = false;
      } else {
         NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
         // When the device reports no Wi-Fi network info, the method returns false at once without
         // looking at mobile data.
         if(wifiInfo == null) {
            available = false;
         } else if(wifiInfo.isAvailable() && wifiInfo.isConnected()) {
            available = true;
         } else {
            NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if(mobileInfo == null) {
               available = false;
            } else if(mobileInfo.isAvailable() && mobileInfo.isConnected()) {
               available = true;
            } else {
               available = false;
            }
         }
      }

      return available;
   }
}
