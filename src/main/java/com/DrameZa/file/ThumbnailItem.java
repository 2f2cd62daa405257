/*
 * A mutable holder for a thumbnail's name, path and bitmap.
 */
package com.DrameZa.file;

import android.graphics.Bitmap;

public final class ThumbnailItem {
   public String name;
   public String path;
   public Bitmap thumbnail;
}
