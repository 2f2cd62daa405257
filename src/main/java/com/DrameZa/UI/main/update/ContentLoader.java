/*
 * Fetches a page with NoticeFetchTask and passes the extracted text to its callback through
 * ContentResultHandler, which calls deliver.
 */
package com.DrameZa.UI.main.update;

import com.DrameZa.UI.main.notice.NoticeFetchTask;

public final class ContentLoader {
   private ContentCallback callback;
   private String url;
   /**
    * This field is package-visible so ContentResultHandler can choose between the tablet and phone
    * markers.
    */
   boolean tablet;

   public ContentLoader(boolean tablet, String url, ContentCallback callback) {
      this.url = url;
      this.tablet = tablet;
      this.callback = callback;
   }

   public final void load() {
      new NoticeFetchTask(new ContentResultHandler(this), this.url).execute();
   }

   protected final void deliver(String code) {
      this.callback.onResult(code);
   }
}
