/*
 * Receives the string a ContentLoader extracts from the page it fetched.
 */
package com.DrameZa.UI.main.update;

public interface ContentCallback {
   void onResult(String content);
}
