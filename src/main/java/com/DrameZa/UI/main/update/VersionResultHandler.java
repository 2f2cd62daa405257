/*
 * Compares the version string from the update page with the installed versionCode, and notifies
 * the UpdateChecker's listener when the published one is higher.
 */
package com.DrameZa.UI.main.update;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

final class VersionResultHandler implements ContentCallback {
   final UpdateChecker owner;

   VersionResultHandler(UpdateChecker owner) {
      this.owner = owner;
   }

   @Override
   public final void onResult(String latestVersionName) {
      // A null result ends the check without any notice.
      if(latestVersionName != null) {
         PackageInfo packageInfo = null;

         int currentVersion;
         try {
            packageInfo = this.owner.activity.getPackageManager().getPackageInfo(this.owner.activity.getPackageName(), 0);
            currentVersion = packageInfo.versionCode;
         } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // An unknown package counts as version 0, so any published version above 0 triggers
            // the notice.
            currentVersion = 0;
         }

         // a version such as "1.2.3" becomes 123 and is compared with the installed versionCode
         latestVersionName = latestVersionName.replace(".", "");

         int latestVersion;
         try {
            latestVersion = Integer.parseInt(latestVersionName);
         } catch (Exception e) {
            Log.e("Exception", e.getMessage());
            // An unparsable string becomes 0, which never exceeds a non-negative versionCode, so
            // no notice is sent.
            latestVersion = 0;
         }

         // Only a strictly higher number triggers the notice; equal versions do not.
         if(currentVersion < latestVersion) {
            this.owner.listener.onNewVersion();
         }
      }

   }
}
