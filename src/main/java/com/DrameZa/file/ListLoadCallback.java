/*
 * Receives the image list that ComicLoader.startLoad has built.
 */
package com.DrameZa.file;

import java.util.ArrayList;

public interface ListLoadCallback {
   void onLoaded(ArrayList images);
}
