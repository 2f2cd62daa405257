/*
 * Deletes a file or an empty folder by removing its row from the external media store, then checks
 * whether the file is actually gone.
 */
package com.DrameZa.file;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public final class MediaFileDeleter {
   private final File file;
   private final Uri filesUri;
   private final Uri imagesUri;
   private final ContentResolver resolver;

   public MediaFileDeleter(ContentResolver resolver, File file) {
      this.file = file;
      this.resolver = resolver;
      Uri files = MediaStore.Files.getContentUri("external");
      this.filesUri = files;
      Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
      this.imagesUri = images;
   }

   // deletes through the media store; a non-empty directory is left alone
   public final boolean deleteFromMediaStore() {
      // A file that does not exist counts as deleted.
      boolean deleted = true;
      if(this.file.exists()) {
         if(this.file.isDirectory()) {
            String[] children = this.file.list();
            if(children != null && children.length > 0) {
               return false;
            }
         }

         String path = this.file.getAbsolutePath();
         String[] selectionArgs = new String[]{path};
         // Removes the row whose _data equals the absolute path; the exists check afterwards shows
         // whether the file was removed along with it.
         this.resolver.delete(this.filesUri, "_data=?", selectionArgs);
         if(this.file.exists()) {
            // register the file as an image first, then delete it again
            ContentValues values = new ContentValues();
            values.put("_data", this.file.getAbsolutePath());
            this.resolver.insert(this.imagesUri, values);
            this.resolver.delete(this.filesUri, "_data=?", selectionArgs);
         }

         // If the file is still present after both attempts, the result is failure.
         if(this.file.exists()) {
            deleted = false;
         }
      }

      return deleted;
   }
}
