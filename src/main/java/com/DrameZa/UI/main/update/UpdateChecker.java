/*
 * A Handler that, on any message, checks connectivity and then starts a ContentLoader on the
 * update URL. The version found reaches VersionResultHandler, which compares it with the installed
 * one.
 */
package com.DrameZa.UI.main.update;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.DrameZa.AppStrings;
import com.DrameZa.UI.main.network.NetworkUtils;

public final class UpdateChecker extends Handler {
   Activity activity;
   VersionCallback listener;
   private boolean tablet;

   public UpdateChecker(Activity activity, VersionCallback listener) {
      this.activity = activity;
      // This stays false, so the phone marker is always used.
      this.tablet = false;
      this.listener = listener;
   }

   @Override
   public final void handleMessage(Message message) {
      // Without a connection the message is dropped and no check runs.
      if(NetworkUtils.isNetworkAvailable(this.activity)) {
         String url = this.activity.getString(AppStrings.updateInfoUrl);
         VersionResultHandler resultHandler = new VersionResultHandler(this);
         ContentLoader loader = new ContentLoader(this.tablet, url, resultHandler);

         loader.load();
      }

   }
}
