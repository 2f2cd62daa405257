/*
 * Notified when the published version is newer than the installed versionCode.
 */
package com.DrameZa.UI.main.update;

public interface VersionCallback {
   void onNewVersion();
}
