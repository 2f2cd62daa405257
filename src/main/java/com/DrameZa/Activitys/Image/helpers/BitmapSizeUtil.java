/*
 * Scales a bitmap's dimensions to a given width or height, keeping its aspect ratio, and returns
 * the width and height as a Point.
 */
package com.DrameZa.Activitys.Image.helpers;

import android.graphics.Bitmap;
import android.graphics.Point;

/** Simple utility methods for working with bitmaps.
 */
public final class BitmapSizeUtil {
	public static Point sizeForWidth(Bitmap bitmap, int displayWidth) {
		// For example, a 400x300 bitmap at width 200 gives 200 * 300 / 400 = 150; integer division
		// truncates.
		int size = (displayWidth * bitmap.getHeight()) 
				/ bitmap.getWidth();

		return new Point(displayWidth, size);
	}
	
	public static Point sizeForHeight(Bitmap bitmap, int displayHeight) {
		int size = (displayHeight * bitmap.getWidth())
				/ bitmap.getHeight();
		return new Point(size, displayHeight);
	}

}
