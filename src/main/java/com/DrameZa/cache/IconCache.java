/*
 * A lazily created, shared holder of five bitmaps decoded from app resources. getInstance builds
 * it on the first call using that call's context, and every later call returns the same object and
 * ignores its context. The getters hand out the cached Bitmap objects themselves, so a change a
 * caller makes to one is seen by every other caller.
 */
package com.DrameZa.cache;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.DrameZa.IconIds;

public final class IconCache {
   /**
    * Being static, the instance lives as long as the class stays loaded.
    */
   private static IconCache instance = null;
   private final Bitmap centerIcon;
   private final Bitmap emptyIcon;
   private final Bitmap errorIcon;
   private final Bitmap leftIcon;
   private final Bitmap rightIcon;

   private IconCache(Context context) {
      Resources leftResources = context.getResources();
      int leftId = IconIds.leftIconId;
      // decodeResource returns null when a resource cannot be decoded, and that null is what the
      // matching getter then returns.
      Bitmap leftBitmap = BitmapFactory.decodeResource(leftResources, leftId);
      this.leftIcon = leftBitmap;
      Resources rightResources = context.getResources();
      int rightId = IconIds.rightIconId;
      Bitmap rightBitmap = BitmapFactory.decodeResource(rightResources, rightId);
      this.rightIcon = rightBitmap;
      Resources centerResources = context.getResources();
      int centerId = IconIds.centerIconId;
      Bitmap centerBitmap = BitmapFactory.decodeResource(centerResources, centerId);
      this.centerIcon = centerBitmap;
      Resources emptyResources = context.getResources();
      int emptyId = IconIds.emptyIconId;
      Bitmap emptyBitmap = BitmapFactory.decodeResource(emptyResources, emptyId);
      this.emptyIcon = emptyBitmap;
      Resources errorResources = context.getResources();
      int errorId = IconIds.errorIconId;
      Bitmap errorBitmap = BitmapFactory.decodeResource(errorResources, errorId);
      this.errorIcon = errorBitmap;
   }

   public static IconCache getInstance(Context context) {
      IconCache cache;
      if(instance == null) {
         cache = new IconCache(context);
         instance = cache;
      } else {
         cache = instance;
      }

      return cache;
   }

   public final Bitmap getCenterIcon() {
      return this.centerIcon;
   }

   public final Bitmap getEmptyIcon() {
      return this.emptyIcon;
   }

   public final Bitmap getErrorIcon() {
      return this.errorIcon;
   }

   public final Bitmap getLeftIcon() {
      return this.leftIcon;
   }

   public final Bitmap getRightIcon() {
      return this.rightIcon;
   }
}
